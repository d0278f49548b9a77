// Stand-in for the Google Play buy screen (com.android.vending): the Activity that the BUY_INTENT PendingIntent of
// BillingServiceStandIn.getBuyIntent targets. It is started for result; whoever plays it (a run or a test) returns
// the answer, which BillingServiceStandIn.buyResultCode() / buyResultData() build for the pending buy.
package com.android.vending.billing;

import android.app.Activity;

public class BuyScreenStandIn extends Activity {
}
