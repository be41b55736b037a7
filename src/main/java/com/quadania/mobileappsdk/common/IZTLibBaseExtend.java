package com.quadania.mobileappsdk.common;

/**
 * IZTLibBase 的父类，预留扩展
 */
public abstract class IZTLibBaseExtend {
}
