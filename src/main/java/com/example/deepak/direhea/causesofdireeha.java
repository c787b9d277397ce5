/*
 * Shows a content screen that also runs banner ads and in-app purchase prompts. On create it reads
 * a saved visit counter and the "StopAd" preferences and connects a billing client. It wires three
 * ad-close areas to the "stop.ads" purchase and loads three banners only while MainActivity.check
 * is true. After 15 seconds it shows a pro-unlock or stop-ads dialog chosen from
 * MainActivity.lock, check and the counter; each dialog answer increments and saves the counter
 * for the next visit. A successful or already-owned purchase clears the "check" flag, which turns
 * ads off, and pressing back shows a rating dialog until MainActivity.rate is 3.
 */
package com.example.deepak.direhea;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.List;

public class causesofdireeha extends Activity {
    /**
     * dialog holds the rating prompt, dialog2 the pro-unlock prompt and dialog1 the stop-ads
     * prompt; each is recreated every time its method runs.
     */
    AlertDialog dialog, dialog2, dialog1;
    SharedPreferences sp, sharedPreferences, sharedPreferencesStopAd, pref1;
    String applink = "https://play.google.com/store/apps/details?id=com.sampleapp.healthguide";
    BillingClient mBillingClient;
    InterstitialAd mInterstitialAd;
    ImageView promo;
    /**
     * Visit counter read from "key1" in "My Pref1"; each answer to either purchase dialog adds one
     * and writes it back, so the value read here is the count from earlier visits.
     */
    int con = 0;
    boolean sub;
    LinearLayout linearads1, linearads2, linearads3,AdsCross1,AdsCross2,AdsCross3;
    NativeExpressAdView adViewMid, adViewSmall, adViewLarge;
    private AdView mAdView1,mAdView2,mAdView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.causesofdiareeha);

        pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
        // Read before the delayed runnable uses it, so the dialog choice reflects the saved count,
        // not answers given on this screen.
        con = pref1.getInt("key1", 0);
        sharedPreferencesStopAd = getSharedPreferences("StopAd", MODE_PRIVATE);

        promo = (ImageView) findViewById(R.id.promo);

        // Purchase results arrive here asynchronously after launchBillingFlow, not as its return
        // value.
        mBillingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().get(0).getOrderId();
                    // On success "check" is cleared in preferences and in MainActivity.check,
                    // which together stop ads from being requested on later screens.
                    SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                    editor.putBoolean("check", false);
                    editor.apply();
                    MainActivity.check = false;
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // NEW_TASK with CLEAR_TASK drops the existing back stack, including this
                    // screen and its loaded banners, so MainActivity starts fresh without ads.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    Log.w("ContentValues", "onPurchasesUpdated() Success : " + responseCode);
                } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                    Log.i("ContentValues", "onPurchasesUpdated() – user cancelled the purchase flow – skipping");
                } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
                    // An already-owned item clears the same flags, but with no restart the banners
                    // already shown here stay until the screen is left.
                    SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                    editor.putBoolean("check", false);
                    editor.apply();
                    MainActivity.check = false;
                    Log.w("ContentValues", "onPurchasesUpdated() got Already : " + responseCode);
                } else {
                    Log.w("ContentValues", "onPurchasesUpdated() got unknown resultCode: " + responseCode);
                }
            }
        }).build();

        // Connection is asynchronous and both callbacks are empty, so nothing records whether
        // setup finished before a purchase is started.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {

            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });





        AdsCross1=(LinearLayout)findViewById(R.id.AdsCross1);
        AdsCross2=(LinearLayout)findViewById(R.id.AdsCross2);
        AdsCross3=(LinearLayout)findViewById(R.id.AdsCross3);

        // Each container stays GONE until its banner reports a loaded ad, so a failed or missing
        // ad takes no space.
        linearads1 = (LinearLayout) findViewById(R.id.linearads1);
        linearads1.setVisibility(View.GONE);
        linearads2 = (LinearLayout) findViewById(R.id.linearads2);
        linearads2.setVisibility(View.GONE);
        linearads3 = (LinearLayout) findViewById(R.id.linearads3);
        linearads3.setVisibility(View.GONE);

        // All three close areas start the same "stop.ads" purchase.
        AdsCross1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInAppPurchase("stop.ads");
            }
        });

        AdsCross2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInAppPurchase("stop.ads");
            }
        });

        AdsCross3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInAppPurchase("stop.ads");
            }
        });


        // Banners are requested only while check is true, meaning ads are not removed; otherwise
        // all three containers remain hidden.
        if (MainActivity.check == true) {
            new AdRequest.Builder()
                    .addTestDevice(String.valueOf(R.string.appid)).build();
            // The banner is hidden until onAdLoaded makes both it and its container visible;
            // adView2 and adView3 below follow the same pattern.
            mAdView1 = (AdView) findViewById(R.id.adView1);
            mAdView1.setVisibility(View.GONE);
            AdRequest adRequest1 = new AdRequest.Builder().build();
            mAdView1.loadAd(adRequest1);
            mAdView1.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView1.setVisibility(View.VISIBLE);
                    linearads1.setVisibility(View.VISIBLE);
                }
            });


            mAdView2= (AdView) findViewById(R.id.adView2);
            mAdView2.setVisibility(View.GONE);
            AdRequest adRequest2= new AdRequest.Builder().build();
            mAdView2.loadAd(adRequest2);
            mAdView2.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView2.setVisibility(View.VISIBLE);
                    linearads2.setVisibility(View.VISIBLE);
                }
            });

            mAdView3= (AdView) findViewById(R.id.adView3);
            mAdView3.setVisibility(View.GONE);
            AdRequest adRequest3 = new AdRequest.Builder().build();
            mAdView3.loadAd(adRequest3);
            mAdView3.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView3.setVisibility(View.VISIBLE);
                    linearads3.setVisibility(View.VISIBLE);
                }
            });

        }

        // The promo image opens GiftActivity without closing this screen.
        promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gif = new Intent(causesofdireeha.this, GiftActivity.class);
                startActivity(gif);
            }
        });

        // After a delay, offer either the pro unlock or the stop-ads purchase depending on the visit count
        new Handler().postDelayed(new Runnable() {

            // Runs 15 seconds after creation. With lock true, counts 5, 10 and 15 show the
            // stop-ads dialog when check is true and the pro dialog otherwise, and any other count
            // shows the pro dialog. With lock false, only check true shows stop-ads, and both
            // false show nothing. Example: a saved count of 4 becomes 5 after one answer, so on
            // the next visit with ads on the stop-ads dialog appears.
            @Override
            public void run() {
                if (MainActivity.lock == true) {

                    if (con == 5 || con == 10 || con == 15) {

                        if (MainActivity.check == true) {
                            // The isFinishing guard keeps a dialog from being shown on a screen
                            // that was closed during the delay.
                            if (!causesofdireeha.this.isFinishing())
                                stopads();
                        } else {
                            if (!causesofdireeha.this.isFinishing())
                                unlock_pro();

                        }
                    } else {

                        if (!causesofdireeha.this.isFinishing())
                            unlock_pro();

                    }

                } else {

                    if (MainActivity.check == true) {
                        if (!causesofdireeha.this.isFinishing())
                            stopads();
                    }
                }
            }
        }, 15000L);

    }

    @Override
    public void onBackPressed() {
        // Only the awesome and reason buttons set rate to 3, so after "later" the dialog appears
        // again on the next back press.
        if (MainActivity.rate != 3) {
            rateus();
        } else {
            super.onBackPressed();
        }
    }

    private void rateus() {
        // The dialog is shown before setContentView so the custom layout replaces the default
        // content AlertDialog installs when shown. It is not cancelable, so it can only be left
        // through its three buttons.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.rateus);
        dialog.setCancelable(false);
        dialog.setTitle("");
        // These lookups depend on setContentView having run first; before that the buttons would
        // not be found.
        Button awesome = (Button) dialog.findViewById(R.id.bawesome);
        Button reason = (Button) dialog.findViewById(R.id.breason);
        Button later = (Button) dialog.findViewById(R.id.blater);
        awesome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses and finishes, then saves rate 3 under "key" in "MyPref" so the prompt
                // is not repeated, and opens the store page at applink.
                dialog.dismiss();
                causesofdireeha.this.finish();
                MainActivity.rate = 3;
                sp = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor edt1 = sp.edit();
                edt1.putInt("key", MainActivity.rate);
                edt1.apply();

                Uri uri = Uri.parse(applink);
                Intent openlink = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(openlink);
            }
        });
        later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the screen without saving anything, so the rating prompt comes back
                // later.
                dialog.dismiss();
                causesofdireeha.this.finish();
            }
        });
        reason.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves rate 3 the same way as awesome, then offers a prefilled feedback email
                // whose subject and body include the app name.
                dialog.dismiss();
                causesofdireeha.this.finish();
                MainActivity.rate = 3;
                sp = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor edt1 = sp.edit();
                edt1.putInt("key", MainActivity.rate);
                edt1.apply();

                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});
                email.putExtra(Intent.EXTRA_SUBJECT, "I Did not like your App: " + getResources().getString(R.string.app_name));
                email.putExtra(Intent.EXTRA_TEXT, "Hey There! \nI downloaded your App " + getResources().getString(R.string.app_name) + " and it doesn’t merit a 5 star rating from me due to following reasons. Please help:");

                // If no app can handle the send intent, a toast is shown instead of letting the
                // exception end the screen.
                try {
                    startActivity(Intent.createChooser(email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(causesofdireeha.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void unlock_pro() {
        dialog2 = new AlertDialog.Builder(this).create();
        dialog2.show();
        dialog2.setContentView(R.layout.profeatures_dialog);
        // The transparent window background lets the dialog layout's own background and shape
        // show.
        dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog2.setCancelable(false);
        dialog2.setTitle("");
        TextView no = (TextView) dialog2.findViewById(R.id.no);
        Button yes = (Button) dialog2.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons add one to con and save it with commit, which writes synchronously
                // before the purchase flow or dismissal continues.
                dialog2.dismiss();
                con++;
                pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
                SharedPreferences.Editor edt1 = pref1.edit();
                edt1.putInt("key1", con);
                edt1.commit();
                Log.e("con", "Conn Value" + con);

                // The count is saved before the flow starts, so it grows even if the purchase is
                // cancelled.
                startInAppPurchase("unlock.pro");

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                con++;
                pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
                SharedPreferences.Editor edt1 = pref1.edit();
                edt1.putInt("key1", con);
                edt1.commit();
                Log.e("con", "Conn Value" + con);
                dialog2.dismiss();
            }
        });
    }

    private void stopads() {
        dialog1 = new AlertDialog.Builder(this).create();
        dialog1.show();
        dialog1.setContentView(R.layout.stopads_dialog);
        dialog1.setCancelable(false);
        dialog1.setTitle("");
        Button no = (Button) dialog1.findViewById(R.id.no);
        Button yes = (Button) dialog1.findViewById(R.id.yes);
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike unlock_pro, the purchase is started first and the counter is saved
                // afterwards; either button still adds exactly one.
                dialog1.dismiss();
                startInAppPurchase("stop.ads");


                con++;
                pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
                SharedPreferences.Editor edt1 = pref1.edit();
                edt1.putInt("key1", con);
                edt1.commit();
                Log.e("con", "Conn Value" + con);

            }
        });
        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                con++;
                pref1 = getSharedPreferences("My Pref1", MODE_PRIVATE);
                SharedPreferences.Editor edt1 = pref1.edit();
                edt1.putInt("key1", con);
                edt1.commit();
                Log.e("con", "Conn Value" + con);

            }
        });
    }

    private void startInAppPurchase(String productId) {
        mBillingClient.consumeAsync("", new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
            }
        });


        // The product id is sent as an in-app (one-time) item, not a subscription.
        BillingFlowParams mBillingFlowParams = BillingFlowParams.newBuilder()
                .setSku(productId)
                .setType(BillingClient.SkuType.INAPP)
                .build();

        // Returns at once and shows the purchase screen; the result comes back through
        // onPurchasesUpdated.
        mBillingClient.launchBillingFlow(this, mBillingFlowParams);

        // Runs right after the flow is launched, before the user finishes it, so it lists in-app
        // purchases already owned at that moment.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

        // Shared by every consume call below; a successful consume writes check=false to
        // preferences only, leaving MainActivity.check unchanged.
        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {

            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    SharedPreferences.Editor editor = sharedPreferencesStopAd.edit();
                    editor.putBoolean("check", false);
                    editor.apply();
                }
            }
        };
        // The null and size checks skip consumption when nothing is owned. Otherwise each owned
        // token is consumed, which lets that item be bought again.
        if (purchasesResult != null && purchasesResult.getPurchasesList() != null && purchasesResult.getPurchasesList().size() > 0) {
            for (int i = 0; i < purchasesResult.getPurchasesList().size(); i++) {
                mBillingClient.consumeAsync(purchasesResult.getPurchasesList().get(i).getPurchaseToken(), consumeResponseListener);
            }
        }
    }
}
