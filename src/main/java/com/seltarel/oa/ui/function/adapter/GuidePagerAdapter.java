/*
 * Pages through a fixed set of four guide images. Each position gets its own inflated image view,
 * which the adapter adds to the pager container and also returns as the page key.
 */
package com.seltarel.oa.ui.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.seltarel.oa.R;

public class GuidePagerAdapter extends PagerAdapter
{
	private Context context;
	/**
	 * The page count is this array's length, and the position indexes it directly, so adding an
	 * image here adds a page.
	 */
	private static final int[] DRAWABLES = new int[]
			{
					R.mipmap.guide1,
					R.mipmap.guide2,
					R.mipmap.guide3,
					R.mipmap.guide4
			};

	public GuidePagerAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return DRAWABLES.length;
	}

	@Override
	public boolean isViewFromObject( @NonNull View view ,  @NonNull Object object )
	{
		// instantiateItem returns the page view itself, so comparing by identity finds the
		// matching page.
		return view == object;
	}

	@Override
	public void destroyItem( @NonNull ViewGroup container ,  int position ,  @NonNull Object object )
	{
		container.removeView((View) object);
	}

	@NonNull
	@Override
	public Object instantiateItem( @NonNull ViewGroup container ,  int position)
	{
		// The view is inflated without a parent and attached by hand; destroyItem later detaches
		// the same object.
		View view = LayoutInflater.from(context).inflate(R.layout.item_guide_view , null);
		ImageView ivGuide = (ImageView) view.findViewById(R.id.iv_guide);
		ivGuide.setImageResource(DRAWABLES[position]);
		container.addView(view);
		return view;
	}

}
