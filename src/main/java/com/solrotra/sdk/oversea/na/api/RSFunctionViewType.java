package com.solrotra.sdk.oversea.na.api;

/**
 * Chooses which flow screen openFlowWindow asks the core to open.
 */
public enum RSFunctionViewType {
    RSFunctionTypeBind,//绑定界面
    RSEmailTypeBind,//邮箱绑定界面
    RSGuestTypeSwitchAccount,//游客账号切换
    RSUserTypeSwitchAccount,//账号切换
    RSFunctionTypeMore,//更多入口界面
}
