package com.bumptech.glide.load.p.h;

import java.util.ArrayList;
import java.util.List;

public class e {
	// 资源转换条目
	private final List<a_2<?, ?>> a = new ArrayList<>();

	/**
	 * 注册资源转换条目
	 */
	public synchronized <Z, R> void a(Class<Z> decodedClass, Class<R> transcodedClass, d<Z, R> transcoder) {
		a.add(new a_2<>(decodedClass, transcodedClass, transcoder));
	}

	@SuppressWarnings("unchecked")
	public synchronized <Z, R> d<Z, R> a(Class<Z> decodedClass, Class<R> transcodedClass) {
		// 目标类是解码类的父类，则直接返回
		if (transcodedClass.isAssignableFrom(decodedClass)) return (d<Z, R>) f.a();

		// 根据解码类型和目标类型获取对应的资源转换器，如果找到则直接返回
		for (a_2<?, ?> entry : a) {
			if (entry.a(decodedClass, transcodedClass)) return (d<Z, R>) entry.c;
		}

		throw new IllegalArgumentException("No transcoder registered to transcode from "
		                                           + decodedClass + " to " + transcodedClass);
	}


	public synchronized <Z, R> List<Class<R>> b(Class<Z> resourceClass, Class<R> transcodeClass) {
		List<Class<R>> transcodeClasses = new ArrayList<>();
		if (transcodeClass.isAssignableFrom(resourceClass)) {
			transcodeClasses.add(transcodeClass);
			return transcodeClasses;
		}

		for (a_2<?, ?> entry : a) {
			if (entry.a(resourceClass, transcodeClass)) {
				transcodeClasses.add(transcodeClass);
			}
		}

		return transcodeClasses;
	}

	/**
	 * 资源转换条目
	 */
	private static final class a_2<Z, R> {
		private final Class<Z> a; // 原数据类型
		private final Class<R> b; // 目标数据类型
		final d<Z, R> c; // 转换器

		a_2(Class<Z> fromClass, Class<R> toClass, d<Z, R> transcoder) {
			this.a = fromClass;
			this.b = toClass;
			this.c = transcoder;
		}

		public boolean a(Class<?> decodedClass, Class<?> transcodedClass) {
			// 原数据类型是解码类的父类，且目标数据类型是目标类型的父类，则成功处理
			return a.isAssignableFrom(decodedClass) && transcodedClass.isAssignableFrom(b);
		}
	}
}
