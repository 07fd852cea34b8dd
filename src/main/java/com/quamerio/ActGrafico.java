/*
 * Shows a swipeable screen of three charts for the date range and chart type received in its
 * intent extras: expenses, income and a daily line chart. The selected type decides whether the
 * first two pages use FragGraphCategDesp and FragGraphCategRec or two FragGraficoCategoriaGeral
 * pages with different eDespesa flags. Each fragment gets its dates through an arguments Bundle. A
 * PageAdapter and a SlidingTabLayout then tie the pages to their titles. Analytics setup runs
 * last, and any failure there is swallowed.
 */
package com.quamerio;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.quamerio.adapters.PageAdapter;
import com.quamerio.view.tabs.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActGrafico extends FragmentActivity  {

	/**
	 * Extra values for "tipo"; TIPO_CATEGORIA selects the per-category fragments and
	 * TIPO_CATEGORIA_GERAL the general category fragment.
	 */
	public static final String TIPO_CATEGORIA = "TIPO_CATEGORIA";
	public static final String TIPO_CATEGORIA_GERAL = "TIPO_CATEGORIA_GERAL";

	PageAdapter pageAdapter;
	ViewPager pager;
	Date dataDe;
	Date dataAte;

	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.page_view_graph);

		// Both dates are required, because getTime() is called on them directly below.
		dataDe = (Date) getIntent().getSerializableExtra( "dataDe" );   
		dataAte = (Date) getIntent().getSerializableExtra( "dataAte" );
		String tipo = (String) getIntent().getSerializableExtra("tipo");

		List<Fragment> fragments = new ArrayList<Fragment>();
		Bundle info = new Bundle();
		info.putLong("dataDe", dataDe.getTime());
		info.putLong("dataAte", dataAte.getTime());

		Fragment fragGraphCategDesp = null;
		Fragment fragGraphCategRec = null;

		// If "tipo" matches neither constant, both category fragments stay null.
		if(TIPO_CATEGORIA.equals(tipo)){
			//Despesa
			fragGraphCategDesp = new FragGraphCategDesp();
			fragGraphCategDesp.setArguments(info);
			//Receita
			fragGraphCategRec = new FragGraphCategRec();
			fragGraphCategRec.setArguments(info);
		}
		if(TIPO_CATEGORIA_GERAL.equals(tipo)){
			//Despesa
			info.putBoolean("eDespesa", true);
			fragGraphCategDesp = new FragGraficoCategoriaGeral();
			fragGraphCategDesp.setArguments(info);
			//Receita
			info = new Bundle();
			info.putLong("dataDe", dataDe.getTime());
			info.putLong("dataAte", dataAte.getTime());
			info.putBoolean("eDespesa", false);
			fragGraphCategRec = new FragGraficoCategoriaGeral();
			fragGraphCategRec.setArguments(info);
		}

		fragments.add(fragGraphCategDesp);
		fragments.add(fragGraphCategRec);
		//Linha diaria//
		Fragment fragGraphLine = new FragGraphLine();
		// The line chart receives whichever Bundle info last points to; under TIPO_CATEGORIA_GERAL
		// that is the income Bundle with eDespesa false.
		fragGraphLine.setArguments(info);
		fragments.add(fragGraphLine);
		
		// Titles must keep the same order as the fragments list, because the adapter pairs them by
		// position.
		List<String> titles = new ArrayList<String>();
		titles.add(getResources().getString(R.string.grafico_categ_textDespesaTitle));
		titles.add(getResources().getString(R.string.grafico_categ_textReceitaTitle));
		titles.add(getResources().getString(R.string.grafico_line_textTitle));

		pageAdapter = new PageAdapter(getSupportFragmentManager(), fragments,titles);
		pager = (ViewPager)findViewById(R.id.viewpager);

		pager.setAdapter(pageAdapter);
		// With three pages the limit is 2, so every page stays alive while the user swipes.
		pager.setOffscreenPageLimit(fragments.size() - 1);
		//Mostra a cor da barra de status dependendo da versão do aparelho//
		showColorActionBar();
		
		//Coloca o layout personalizado para o Tap//
		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setViewPager(pager);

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
		}
	}

	@TargetApi(21) 
	public void showColorActionBar(){
		// The status-bar colour can only be set on API 21 and later; older devices keep their
		// default.
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.corBarraStatus));
		}
	}
}
