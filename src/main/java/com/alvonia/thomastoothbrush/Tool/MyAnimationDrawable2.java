package com.alvonia.thomastoothbrush.Tool;

/**
 * 与 MyAnimationDrawable 相同的逐帧动画 (包括 MyAnimationDrawable2.MyFrame), 给植物游戏用。
 */
public class MyAnimationDrawable2 extends MyAnimationDrawable {
}
