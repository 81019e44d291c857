package com.bumptech.glide.load.p.h;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import java.nio.ByteBuffer;

/**
 * gif 图片转字节数组转换器
 */
public class c_2 implements d<com.bumptech.glide.load.resource.gif.GifDrawable, byte[]> {

  @Override
  public Resource<byte[]> a(Resource<com.bumptech.glide.load.resource.gif.GifDrawable> toTranscode, Options options) {
    // 获取 gif 图片字节数据
    com.bumptech.glide.load.resource.gif.GifDrawable gifData = toTranscode.get();
    ByteBuffer byteBuffer = gifData.getBuffer();
    // 将 ByteBuffer 转为字节数组并构建字节资源
    return new com.bumptech.glide.load.resource.bytes.BytesResource(com.bumptech.glide.util.ByteBufferUtil.toBytes(byteBuffer));
  }
}
