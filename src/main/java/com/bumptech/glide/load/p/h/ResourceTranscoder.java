package com.bumptech.glide.load.p.h;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * 资源转换器：用于将资源的类型进行转换
 */
public interface ResourceTranscoder<Z, R> {
	/**
	 * 将原始资源类型转换为目标类型资源
	 * @param toTranscode 需要转换的资源
	 * @param options 转换配置
	 * @return 转换后的映射资源
	 */
	Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
