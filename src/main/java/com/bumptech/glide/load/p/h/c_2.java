package com.bumptech.glide.load.p.h;

import com.bumptech.glide.load.i;
import com.bumptech.glide.load.n.s;

import java.nio.ByteBuffer;

/**
 * gif 图片转字节数组转换器
 */
public class c_2 implements d<com.bumptech.glide.load.p.g.c_2, byte[]> {

  @Override
  public s<byte[]> a(s<com.bumptech.glide.load.p.g.c_2> toTranscode, i options) {
    // 获取 gif 图片字节数据
    com.bumptech.glide.load.p.g.c_2 gifData = toTranscode.get();
    ByteBuffer byteBuffer = gifData.b();
    // 将 ByteBuffer 转为字节数组并构建字节资源
    return new com.bumptech.glide.load.p.d.b_2(a.b.a.s.a_2.b(byteBuffer));
  }
}
