package com.bumptech.glide.load.p.h;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import java.io.ByteArrayOutputStream;

/**
 * 位图转字节数组转换器
 */
public class a_2 implements d<Bitmap, byte[]> {
  private final Bitmap.CompressFormat a;
  private final int b;

  public a_2() {
    // 默认使用 JPEG 格式压缩 & 质量为 100
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  public a_2(Bitmap.CompressFormat compressFormat, int quality) {
    this.a = compressFormat;
    this.b = quality;
  }

  @Override
  public Resource<byte[]> a(Resource<Bitmap> toTranscode, Options options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // 将位图数据压缩到本地 OutputStream
    toTranscode.get().compress(a, b, os);
    // 回收原有位图资源
    toTranscode.recycle();
    // 构建一个字节类型的数据
    return new com.bumptech.glide.load.resource.bytes.BytesResource(os.toByteArray());
  }
}
