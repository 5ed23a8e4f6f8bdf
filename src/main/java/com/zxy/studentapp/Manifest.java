package com.zxy.studentapp;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zxy.shiseido.permission.JPUSH_MESSAGE";
    public static final String main="com.zxy.shiseido.main";
  }
}
