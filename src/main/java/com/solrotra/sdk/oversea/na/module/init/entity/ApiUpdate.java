package com.solrotra.sdk.oversea.na.module.init.entity;

/**
 * 初始化数据中的 update（未读取）
 */
public class ApiUpdate {
}
