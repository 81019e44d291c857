/*
 * Maps a pair of decoded and target classes to a registered transcoder. Requests where the target
 * is already a supertype of the decoded class get the shared identity transcoder. Otherwise the
 * first entry in registration order that handles the pair wins.
 */
package com.bumptech.glide.load.p.h;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
	// 资源转换条目
	private final List<Entry<?, ?>> transcoders = new ArrayList<>();

	/**
	 * 注册资源转换条目
	 */
	public synchronized <Z, R> void register(Class<Z> decodedClass, Class<R> transcodedClass, ResourceTranscoder<Z, R> transcoder) {
		// Entries are only appended, so an earlier registration shadows a later one for the same
		// pair; the list is guarded by this object's lock.
		transcoders.add(new Entry<>(decodedClass, transcodedClass, transcoder));
	}

	@SuppressWarnings("unchecked")
	public synchronized <Z, R> ResourceTranscoder<Z, R> get(Class<Z> decodedClass, Class<R> transcodedClass) {
		// 目标类是解码类的父类，则直接返回
		if (transcodedClass.isAssignableFrom(decodedClass)) return (ResourceTranscoder<Z, R>) UnitTranscoder.get();

		// 根据解码类型和目标类型获取对应的资源转换器，如果找到则直接返回
		for (Entry<?, ?> entry : transcoders) {
			// A registered Bitmap to BitmapDrawable entry matches a request for Bitmap to
			// Drawable, because the request's target accepts the entry's output.
			if (entry.handles(decodedClass, transcodedClass)) return (ResourceTranscoder<Z, R>) entry.transcoder;
		}

		// With no match and no identity shortcut, the caller gets an exception instead of null.
		throw new IllegalArgumentException("No transcoder registered to transcode from "
		                                           + decodedClass + " to " + transcodedClass);
	}


	public synchronized <Z, R> List<Class<R>> getTranscodeClasses(Class<Z> resourceClass, Class<R> transcodeClass) {
		List<Class<R>> transcodeClasses = new ArrayList<>();
		// The identity case returns the target class alone, without scanning entries.
		if (transcodeClass.isAssignableFrom(resourceClass)) {
			transcodeClasses.add(transcodeClass);
			return transcodeClasses;
		}

		for (Entry<?, ?> entry : transcoders) {
			if (entry.handles(resourceClass, transcodeClass)) {
				// Each matching entry adds the requested class, not the entry's own output class,
				// so two matching entries give a two-item list; no match gives an empty list.
				transcodeClasses.add(transcodeClass);
			}
		}

		return transcodeClasses;
	}

	/**
	 * 资源转换条目
	 */
	private static final class Entry<Z, R> {
		private final Class<Z> fromClass; // 原数据类型
		private final Class<R> toClass; // 目标数据类型
		final ResourceTranscoder<Z, R> transcoder; // 转换器

		Entry(Class<Z> fromClass, Class<R> toClass, ResourceTranscoder<Z, R> transcoder) {
			this.fromClass = fromClass;
			this.toClass = toClass;
			this.transcoder = transcoder;
		}

		/**
		 * The decoded class may be a subtype of fromClass, and toClass may be a subtype of the
		 * requested target.
		 */
		public boolean handles(Class<?> decodedClass, Class<?> transcodedClass) {
			// 原数据类型是解码类的父类，且目标数据类型是目标类型的父类，则成功处理
			return fromClass.isAssignableFrom(decodedClass) && transcodedClass.isAssignableFrom(toClass);
		}
	}
}
