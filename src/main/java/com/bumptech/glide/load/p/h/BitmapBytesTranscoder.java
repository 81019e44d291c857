/*
 * Compresses a decoded bitmap into an encoded byte array with a fixed format and quality, so a
 * caller that asked for bytes gets them from a bitmap decode.
 */
package com.bumptech.glide.load.p.h;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;

import java.io.ByteArrayOutputStream;

/**
 * 位图转字节数组转换器
 */
public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {
  private final Bitmap.CompressFormat compressFormat;
  private final int quality;

  public BitmapBytesTranscoder() {
    // 默认使用 JPEG 格式压缩 & 质量为 100
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  public BitmapBytesTranscoder(Bitmap.CompressFormat compressFormat, int quality) {
    this.compressFormat = compressFormat;
    this.quality = quality;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Bitmap> toTranscode, Options options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // 将位图数据压缩到本地 OutputStream
    toTranscode.get().compress(compressFormat, quality, os);
    // 回收原有位图资源
    toTranscode.recycle();
    // 构建一个字节类型的数据
    return new BytesResource(os.toByteArray());
  }
}
