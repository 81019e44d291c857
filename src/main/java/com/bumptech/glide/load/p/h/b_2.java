package com.bumptech.glide.load.p.h;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;

/**
 * 位图转安卓 {@link BitmapDrawable} 转换器
 */
public class b_2 implements d<Bitmap, BitmapDrawable> {
  private final Resources a_4;
  private final BitmapPool b;

  public b_2(Resources resources, BitmapPool bitmapPool) {
    this.a_4 = Preconditions.checkNotNull(resources);
    this.b = Preconditions.checkNotNull(bitmapPool);
  }

  @Override
  public Resource<BitmapDrawable> a(Resource<Bitmap> toTranscode, Options options) {
    return LazyBitmapDrawableResource.obtain(a_4, b, toTranscode.get());
  }
}
