/*
 * Copies a GIF drawable's backing buffer into a byte array and returns it as a bytes resource; the
 * source resource is not recycled.
 */
package com.bumptech.glide.load.p.h;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

/**
 * gif 图片转字节数组转换器
 */
public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

  @Override
  public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode, Options options) {
    // 获取 gif 图片字节数据
    GifDrawable gifData = toTranscode.get();
    // The bytes come from the drawable's buffer, not from re-encoding its frames.
    ByteBuffer byteBuffer = gifData.getBuffer();
    // 将 ByteBuffer 转为字节数组并构建字节资源
    return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
  }
}
