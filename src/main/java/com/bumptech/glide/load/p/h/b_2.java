package com.bumptech.glide.load.p.h;

import a.b.a.s.h;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.i;
import com.bumptech.glide.load.n.s;
import com.bumptech.glide.load.p.c.o;

/**
 * 位图转安卓 {@link BitmapDrawable} 转换器
 */
public class b_2 implements d<Bitmap, BitmapDrawable> {
  private final Resources a_4;
  private final com.bumptech.glide.load.n.x.e b;

  public b_2(Resources resources, com.bumptech.glide.load.n.x.e bitmapPool) {
    this.a_4 = h.a(resources);
    this.b = h.a(bitmapPool);
  }

  @Override
  public s<BitmapDrawable> a(s<Bitmap> toTranscode, i options) {
    return o.a(a_4, b, toTranscode.get());
  }
}
