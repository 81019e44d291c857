/*
 * Passes a resource through unchanged; one shared instance serves every type, which the unchecked
 * cast in get allows because transcode never touches Z.
 */
package com.bumptech.glide.load.p.h;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * 直接转换，不进行资源转换，用于与其他资源类型保持一致
 */
public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
	private static final UnitTranscoder<?> UNIT_TRANSCODER = new UnitTranscoder<>();

	/**
	 * 工厂方法：获得一个资源转换器
	 */
	@SuppressWarnings("unchecked")
	public static <Z> ResourceTranscoder<Z, Z> get() {
		// 单例保存
		return (ResourceTranscoder<Z, Z>) UNIT_TRANSCODER;
	}

	/**
	 * @return 不进行转换直接返回
	 */
	@Override
	public Resource<Z> transcode(Resource<Z> toTranscode, Options options) {
		// Returns the same object, so recycling stays with whoever owns the input.
		return toTranscode;
	}
}
