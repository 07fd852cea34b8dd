/*
 * Shows one tab per page of a ViewPager in a horizontal LinearLayout that scrolls sideways when
 * the tabs do not fit. setViewPager must be called after the pager has its adapter, because
 * criaAbas reads the page count and titles from it right away. Tabs and pages stay in step in both
 * directions. Tapping a tab changes the pager's current item, and the pager's page-change listener
 * then recolours the tabs through selecionaAba and scrolls the chosen tab towards the middle.
 */
package com.quamerio.view.tabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Faixa de abas que acompanha um ViewPager: uma aba por página, com o título do adapter. A aba
 * da página atual fica destacada e um toque numa aba mostra a sua página.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * White at alpha 0xB0, about 69% opaque, so the tabs that are not selected look dimmer than
	 * the selected one.
	 */
	private static final int COR_ABA = Color.argb(0xB0, 0xFF, 0xFF, 0xFF);
	private static final int COR_ABA_SELECIONADA = Color.WHITE;

	private LinearLayout abas;
	private ViewPager viewPager;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		setHorizontalScrollBarEnabled(false);
		// As abas ocupam toda a largura quando cabem na tela.
		setFillViewport(true);

		abas = new LinearLayout(context);
		abas.setOrientation(LinearLayout.HORIZONTAL);
		// The tab row is this scroll view's single child; it fills the width so that weighted tabs
		// can stretch across it.
		addView(abas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// Tabs from an earlier pager are dropped before the new ones are built; a null pager
		// leaves the strip empty.
		abas.removeAllViews();

		if (viewPager != null) {
			viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					selecionaAba(position);
				}
			});
			criaAbas();
		}
	}

	private void criaAbas() {
		PagerAdapter adapter = viewPager.getAdapter();
		// 12dp of padding turned into pixels; on a screen with density 2.0 this gives 24 px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());

		for (int i = 0; i < adapter.getCount(); i++) {
			TextView aba = new TextView(getContext());
			aba.setText(adapter.getPageTitle(i));
			aba.setGravity(Gravity.CENTER);
			aba.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			aba.setTypeface(Typeface.DEFAULT_BOLD);
			aba.setAllCaps(true);
			aba.setPadding(padding, padding, padding, padding);

			final int posicao = i;
			aba.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(posicao);
				}
			});

			// Weight 1 on each tab splits any spare width equally among the tabs when they all
			// fit.
			abas.addView(aba, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
		}

		// Highlights the pager's current page at once, since onPageSelected only fires on later
		// changes.
		selecionaAba(viewPager.getCurrentItem());
	}

	private void selecionaAba(int posicao) {
		for (int i = 0; i < abas.getChildCount(); i++) {
			TextView aba = (TextView) abas.getChildAt(i);
			aba.setTextColor(i == posicao ? COR_ABA_SELECIONADA : COR_ABA);
			aba.setSelected(i == posicao);
		}

		// getChildAt gives null for a position with no tab, and then nothing is scrolled.
		View abaSelecionada = abas.getChildAt(posicao);
		if (abaSelecionada != null) {
			// Centres the tab: a tab at left 300 and 100 wide, in a strip 400 wide, scrolls to 300
			// - 150 = 150.
			smoothScrollTo(abaSelecionada.getLeft() - (getWidth() - abaSelecionada.getWidth()) / 2, 0);
		}
	}
}
