/*
 * Contract for publisher themes: setExtra receives the caller's bundle, initView binds the input
 * screen, and sendPublish validates and sends the text.
 */
package com.meltavex.android.tv.ui.publisher;

import android.os.Bundle;
import android.os.Handler;

/**
 *
 * @Description 该类封装了输入模块的主要功能，初始化，发布评论
 */
public abstract class PublisherBaseTheme {

   public abstract void initView(InputPublisherScreen screen);//初始化视图

   public abstract void sendPublish(Handler handler);//评论发布
   
   public abstract void setExtra(Bundle args);//接受intent传过来的额外信息
}
