/*
 * Start screen that sends the user to shortcut creation, history or favourites and sells a
 * one-time ad-removal product through Google Play Billing. onCreate wires the cards and icons and
 * builds a BillingClient with this activity as its purchase listener. It then queries owned in-app
 * purchases, so an earlier purchase stores the REMOVE_ADS flag in FastSave. A purchase runs
 * through ConformPurchaseDialog, InAppPurchase, launchBillingFlow, onPurchasesUpdated and
 * handlePurchase, which acknowledges it before saving the flag and hiding the ad views. Each
 * onResume reloads the banner and decides whether the ad-free icon shows.
 */
package com.jalmevan.shortcut.creator.dp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.jalmevan.shortcut.creator.dp.appads.AdNetworkClass;

import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener {

   //ads
   private BillingClient mBillingClient;
   ImageView img_info,img_ad_free;
   /**
    * Static reference to the current instance, set in onCreate and handed to
    * EUGeneralClass.ExitDialog when back is pressed.
    */
   public static Activity start_activity;

   //Intent
   String widgetAction = "EXTRA_ACTION";
   String action_name = "";
   String create_shortcut_click = "create_shortcut_click";
   String history_click = "history_click";
   String favourite_click = "favourite_click";

   //Animation
   Animation push_animation,objAnimation;

   CardView card_create,card_fav,card_history;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // If any step throws, the stack trace is printed and the rest of onCreate is skipped, so
      // views set up later in the sequence may have no click listeners.
      try {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_start);
         start_activity = this;
         // Prepares the exit library with this activity; onBackPressed later calls
         // MyExitView.OpenExitScreen.
         MyExitView.init(this);

         //Animation
         push_animation= AnimationUtils.loadAnimation(this,R.anim.button_push);
         objAnimation= AnimationUtils.loadAnimation(this,R.anim.view_push);

         img_info=findViewById(R.id.img_info);
         img_ad_free=findViewById(R.id.img_ad_free);

         // Runs before the click listeners are attached, so mBillingClient exists by the time the
         // ad-free icon can be tapped.
         InAppBillingSetup();//InApp Billing Setup

         //Default VM policy
         StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
         // A VmPolicy built from an empty builder enables no detections, so this replaces whatever
         // VM policy was active with one that checks nothing.
         StrictMode.setVmPolicy(builder.build());

         //CardView
         card_create=findViewById(R.id.card_create);
         card_fav=findViewById(R.id.card_fav);
         card_history=findViewById(R.id.card_history);

         card_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               action_name=create_shortcut_click;
               create_shortcut_ACT();
            }
         });

         card_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               action_name=history_click;
               history_ACT();
            }
         });

         card_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               action_name=favourite_click;
               favourite_ACT();
            }
         });

         img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent = new Intent(StartActivity.this, InfoActivity.class);
               startActivity(intent);
            }
         });

         img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Purchasing starts only after the user confirms in ConformPurchaseDialog.
               ConformPurchaseDialog();
            }
         });

      }catch (Exception e){
         e.printStackTrace();
      }
   }

   /**
    * Sets the static EUGeneralHelper.is_show_interstitial_ad flag before opening HomeActivity, so
    * the screens opened next read the same shared value.
    */
   private void create_shortcut_ACT(){
      EUGeneralHelper.is_show_interstitial_ad =true;
      Intent intent = new Intent(StartActivity.this, HomeActivity.class);
      startActivity(intent);
   }

   private void history_ACT(){
      EUGeneralHelper.is_show_interstitial_ad =true;
      Intent intent = new Intent(StartActivity.this, HistoryActivity.class);
      // History is opened with the favourites table name as EXTRA_TABLE, the same value
      // favourite_ACT sends. With widgetAction as initialised here, the ACTION_CREATE_SHORTCUT
      // test is false and a plain startActivity is used. Request code 105 applies only when
      // widgetAction equals that action.
      intent.putExtra("EXTRA_TABLE", "DATABASE_FAVOURITES_TABLE");
      intent.putExtra("EXTRA_ACTION", widgetAction);
      if (!Intent.ACTION_CREATE_SHORTCUT.equals(widgetAction)) {
         startActivity(intent);
      } else {
         startActivityForResult(intent, 105);
      }
   }

   /**
    * Follows the same widgetAction rule as history_ACT, opening FavouriteActivity instead.
    */
   private void favourite_ACT(){
      EUGeneralHelper.is_show_interstitial_ad =true;
      Intent intent = new Intent(StartActivity.this, FavouriteActivity.class);
      intent.putExtra("EXTRA_TABLE", "DATABASE_FAVOURITES_TABLE");
      intent.putExtra("EXTRA_ACTION", widgetAction);
      if (!Intent.ACTION_CREATE_SHORTCUT.equals(widgetAction)) {
         startActivity(intent);
      } else {
         startActivityForResult(intent, 105);
      }
   }

   /**
    * setListener(this) routes purchase results to onPurchasesUpdated. enablePendingPurchases takes
    * PendingPurchasesParams with one-time products enabled, so pending one-time purchases can
    * reach handlePurchase, which skips them until they are PURCHASED.
    */
   private void InAppBillingSetup() {
      PendingPurchasesParams params = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();
      mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases(params).setListener(this).build();

      mBillingClient.startConnection(new BillingClientStateListener() {
         @Override
         public void onBillingSetupFinished(BillingResult billingResult) {

         }
         @Override
         public void onBillingServiceDisconnected() {

         }
      });
      // Looks up owned purchases on every start, so an earlier ad removal sets REMOVE_ADS again.
      queryPurchases();
   }

   /**
    * Reuses the dialog_rate layout and overwrites its header, message and button labels for the
    * purchase offer.
    */
   private void ConformPurchaseDialog(){
      final Dialog conform_dialog =new Dialog(StartActivity.this, R.style.TransparentBackground);
      conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      conform_dialog.setContentView(R.layout.dialog_rate);

      Button btn_yes=conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
      Button btn_no=conform_dialog.findViewById(R.id.dialog_conform_btn_no);

      TextView txt_header=conform_dialog.findViewById(R.id.dialog_conform_txt_header);
      TextView txt_message=conform_dialog.findViewById(R.id.dialog_conform_txt_message);

      txt_header.setText("In-App Purchase");
      txt_message.setText("With purchasing this item all ads from application will be removed.");

      btn_yes.setText("Purchase");
      btn_no.setText("Cancel");

      btn_yes.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A failure in InAppPurchase is printed and the dialog is still dismissed.
            try {
               InAppPurchase();
            }catch (Exception e){
               e.printStackTrace();
            }
            conform_dialog.dismiss();
         }
      });

      btn_no.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            conform_dialog.dismiss();
         }
      });
      conform_dialog.show();
   }

   /**
    * Queries details for the single in-app product EUGeneralHelper.REMOVE_ADS_PRODUCT_ID, and the
    * callback launches the purchase flow for the matching entry. The outcome is not returned here;
    * it arrives later in onPurchasesUpdated.
    */
   private void InAppPurchase(){
      ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
              QueryProductDetailsParams.Product.newBuilder()
                      .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                      .setProductType(BillingClient.ProductType.INAPP)
                      .build());

      QueryProductDetailsParams queryProductDetailsParams =
              QueryProductDetailsParams.newBuilder()
                      .setProductList(productList)
                      .build();

      mBillingClient.queryProductDetailsAsync(
              queryProductDetailsParams,
              new ProductDetailsResponseListener() {
                 public void onProductDetailsResponse(BillingResult billingResult,
                                                      List<ProductDetails> productDetailsList) {
                    // Only an entry whose id equals REMOVE_ADS_PRODUCT_ID launches a flow; an
                    // empty list launches nothing.
                    for (ProductDetails productDetails : productDetailsList) {
                       // Process the result.
                       String product = productDetails.getProductId();

                       if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(product)) {
                          ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                  ImmutableList.of(
                                          BillingFlowParams.ProductDetailsParams.newBuilder()
                                                  .setProductDetails(productDetails)
                                                  .build()
                                  );

                          BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                  .setProductDetailsParamsList(productDetailsParamsList)
                                  .build();

                          // Opens the Play purchase screen over this activity; the purchase itself
                          // is reported to onPurchasesUpdated.
                          BillingResult billingResult1 =
                                  mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams);
                          int responseCode = billingResult1.getResponseCode();
                       }
                    }

                 }
              }
      );
   }

   /**
    * Only stores the REMOVE_ADS flag and does not call HideViews. A null list returns early, an
    * empty one does nothing, and any returned purchase whose products include the product id sets
    * the flag.
    */
   private void queryPurchases() {
      mBillingClient.queryPurchasesAsync(
              QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
              new PurchasesResponseListener() {
                 public void onQueryPurchasesResponse(
                         BillingResult billingResult, List<com.android.billingclient.api.Purchase> list) {
                    // detect if user has purchased the product
                    if(list==null){return;
                    } else if (!list.isEmpty()) {
                       for (com.android.billingclient.api.Purchase purchase : list) {
                          if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                             FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                          }
                       }
                    }
                 }
              }
      );
   }

   @Override
   public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
      // Only an OK result with a non-null list goes to handlePurchase. USER_CANCELED does nothing,
      // and every other code besides ITEM_ALREADY_OWNED is ignored.
      if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
         for (com.android.billingclient.api.Purchase purchase : purchases) {
            handlePurchase(purchase);
         }
      } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
         // User cancelled the purchase flow: nothing to do.
      } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
         // An already owned product sets the flag and hides the ads without any acknowledgement
         // call.
         FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
         HideViews();
      }
   }

   /**
    * Pending and other non-PURCHASED states return at once.
    */
   private void handlePurchase(com.android.billingclient.api.Purchase purchase) {
      if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
         return;
      }

      AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
         @Override
         public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Log.e("result",billingResult.getResponseCode()+"::"+billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
               FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
               HideViews();
            }
         }
      };

      // An unacknowledged purchase is acknowledged first, and the flag is saved only after an OK
      // response, whatever its product. An already acknowledged purchase is checked against
      // REMOVE_ADS_PRODUCT_ID instead.
      if (!purchase.isAcknowledged()) {
         AcknowledgePurchaseParams acknowledgePurchaseParams =
                 AcknowledgePurchaseParams.newBuilder()
                         .setPurchaseToken(purchase.getPurchaseToken())
                         .build();
         mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                 acknowledgePurchaseResponseListener);
      }else {
         if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
         }
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // Runs on every resume, so returning from a purchase or another screen refreshes the banner
      // and the icon.
      AdMobConsent();
   }

   private void AdMobConsent(){
      EUGeneralHelper.is_ad_closed =true;

      LoadBannerRectangleAd();//Banner Ad

      ShowHideAdFreeIcon();//AdFree Icon

   }

   /**
    * The icon shows only when the device is online, FireBaseInitializeApp reports a Google Play
    * user, and it reports no ad purchase; every other case hides it. For example, being offline
    * hides it even for a user who has not paid.
    */
   private void ShowHideAdFreeIcon(){
      if (EUGeneralClass.isOnline(this)) {
         boolean gp_user = FireBaseInitializeApp.IsGooglePlayUser();
         if (gp_user) {
            boolean is_ad_purchased = FireBaseInitializeApp.IsAdPurchased();
            if (!is_ad_purchased) {
               img_ad_free.setVisibility(View.VISIBLE);
            } else {
               img_ad_free.setVisibility(View.GONE);
            }
         } else {
            img_ad_free.setVisibility(View.GONE);
         }
      } else {
         img_ad_free.setVisibility(View.GONE);
      }
   }

   //Show Banner Rectangle Ad
   private void LoadBannerRectangleAd(){
      RelativeLayout ad_layout=findViewById(R.id.ad_layout);
      AdNetworkClass.ShowBannerRectangleAd(this,ad_layout);
   }

   //Hide Ad Views
   private void HideViews(){
      // Hides the ad container and the ad-free icon. Looking img_ad_free up by id again means the
      // hide works even if the field was never assigned.
      RelativeLayout ad_layout=findViewById(R.id.ad_layout);
      AdNetworkClass.HideAdLayout(ad_layout);

      img_ad_free=findViewById(R.id.img_ad_free);
      img_ad_free.setVisibility(View.GONE);
   }

   @Override
   public void onBackPressed() {
      // The exit screen, given the banner rectangle ad id, is used only for an online Google Play
      // user without an ad purchase; every other case shows EUGeneralClass.ExitDialog.
      // super.onBackPressed is not called, so closing is left to whichever of the two is shown.
      boolean app_ad_purchased = FireBaseInitializeApp.IsAdPurchased();
      if (!app_ad_purchased) {
         if (EUGeneralClass.isOnline(this)) {
            boolean gp_user = FireBaseInitializeApp.IsGooglePlayUser();
            if (gp_user) {
               MyExitView.OpenExitScreen(app_ad_purchased, gp_user, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
            } else {
               EUGeneralClass.ExitDialog(this, start_activity);
            }
         } else {
            EUGeneralClass.ExitDialog(this, start_activity);
         }
      }else {
         EUGeneralClass.ExitDialog(this,start_activity);
      }
   }
}
