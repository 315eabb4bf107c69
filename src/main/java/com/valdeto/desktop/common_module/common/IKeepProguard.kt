package com.valdeto.desktop.common_module.common

/** 
 * 需要防混淆的类，可以继承这个空接口。
 */
interface IKeepProguard
