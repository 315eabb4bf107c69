package com.valdeto.desktop.common_module.base_view;

import android.view.View;

/**
 * Click handler: switches to loading, notifies the callback if one is set, then always goes back
 * to normal after a fixed delay.
 */
public class LoadingButton$1 implements View.OnClickListener {
   public LoadingButton loadingButton;

   @Override
   public void onClick(View view) {
      this.loadingButton.setLoginStatus(LoadingButton.LoadingButtonStatus.STATUS_LOADING);
      if (LoadingButton.getCallback(this.loadingButton) != null) {
         LoadingButton.getCallback(this.loadingButton).onLoadingStart();
      }

      // Return to the normal state after 5 seconds
      LoadingButton.getButtonLayout(this.loadingButton).postDelayed(new Runnable() {
         @Override
         public void run() {
            LoadingButton$1.this.loadingButton.setLoginStatus(LoadingButton.LoadingButtonStatus.STATUS_NORMAL);
         }
      }, 5000L);
   }
}
