package com.quamerio.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Páginas de um ViewPager: os fragments e o título da aba de cada um, na mesma ordem.
 */
public class PageAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	private List<String> titulos;

	public PageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titulos) {
		super(fm);
		this.fragments = fragments;
		this.titulos = titulos;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return this.titulos.get(position);
	}
}
