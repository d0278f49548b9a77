/*
 * Holds the logout settings from the dialog section of the init data.
 */
package com.solrotra.sdk.oversea.na.module.init.entity;

public class ApiDialog {

    ApiLogout logout;


    public ApiLogout getLogout() {
        return logout;
    }

    public void setLogout(ApiLogout logout) {
        this.logout = logout;
    }


}
