package com.quamerio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quamerio.beans.Conf;
import com.quamerio.dao.ConfDAO;
import com.quamerio.dialog.CouponDialog;
import com.quamerio.utils.BillingUtils;
import com.quamerio.utils.Utils;

public class ActRemoveAds extends Activity {

	Button btnRemover;
	Button btnCoupon;
    BillingUtils billingUtils;
    
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    
    /**
	 * Altera a cor da barra de status e o background dependendo da versão do aparelho
	 */
	@TargetApi(21) 
	private void showBarColor(){
		
		try{
			if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(getResources().getColor(R.color.corBarraStatus));
			}
		}catch (Exception e) {
			//Do nothing here, it's only for custom colors, default colors will be used
			//If any error happens
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.remove_ads);
		
		btnRemover = (Button) findViewById(R.id.btnRemover);
		btnCoupon = (Button) findViewById(R.id.btnCoupon);
		btnRemover.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buyClick(v);		
			}
		});
		btnCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Abre dialog para digitar cupom de desconto
				new CouponDialog(ActRemoveAds.this);
			}
		});

		//Mostrar a cor da barra de status dependendo da versão
		showBarColor();
		
		//Google analytics
		try{
			
			analytics = GoogleAnalytics.getInstance(this);
			
			//Try to dispatch data each 30 minutes
			analytics.setLocalDispatchPeriod(1800);
			// Replace with your unique tracking id, which can be found on Google Analytics website
			tracker = analytics.newTracker("UA-00000000-0");
			//enable the extra features
			tracker.enableExceptionReporting(true);
			tracker.enableAdvertisingIdCollection(true);
			tracker.enableAutoActivityTracking(true);
			
		}catch (Exception e) {
			// analytics not loaded
		}

		billingUtils = new BillingUtils(this);

		if(Utils.activeCoupon(this)){
			btnCoupon.setVisibility(View.VISIBLE);
		}else{
			btnCoupon.setVisibility(View.GONE);
		}
	}

	//Buy a product
	public void buyClick(View view){
		billingUtils.buy();
		
		//Google analytics
		tracker.setScreenName("actads");
	    tracker.send(new HitBuilders.EventBuilder()
	        .setCategory("ads")
	        .setAction("click")
	        .setLabel("submit")
	        .build());
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		billingUtils.close();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Utils.activeCoupon(this)) {
			Conf confCoupon = new ConfDAO(this).listaTodosPorNome("CUPOM");
			if(confCoupon.getValor().equals("1")){
				// se cupom já foi usado finaliza activity de remover propaganda
				finish();
			}
		}
	}
	

}
