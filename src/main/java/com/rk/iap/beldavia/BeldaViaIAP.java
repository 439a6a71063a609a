/*
 * Sends a purchase through BeldaVia.pay using the sign, price and payload held by RkIAP, then
 * turns the activity result code into a finish report.
 */
package com.rk.iap.beldavia;

import android.content.Intent;

import com.rk.lib.iap.RkIAP;

import java.util.HashMap;
import java.util.Map;

import me.beldavia.sdk.BeldaVia;

public class BeldaViaIAP extends RkIAP
{
    public BeldaViaIAP()
    {
        setPayType("one_mobile_payment");
    }
    @Override
    public void startPurchase()
    {
        final Map<String, String> customParams = new HashMap<String, String>();
        customParams.put("payload", getPlayload());

        BeldaVia.pay(getCocos2dxActivity(), getSign(), getPrice(), "USD", customParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Codes 300, 310 and 0 map to success, fail and cancel, each passed with -1; any other
        // code produces no report.
        switch(resultCode)
        {
            case 300:
                onPurchaseFinished(-1, "success");
                break;
            case 310:
                onPurchaseFinished(-1, "fail");
                break;
            case 0:
                onPurchaseFinished(-1, "cancel");
                break;
        }
    }
}
