package com.bm.yinghaoyongjia.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.toolbox.ImageLoader;
import com.bm.yinghaoyongjia.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;

/**
 * ImageView that loads its URL with Picasso, showing a ProgressBar in the parent until the load
 * finishes.
 */
public class CustomNetworkImageView extends ImageView {
	private String mUrl;
	private int mErrorImageId;
	private ImageLoader.ImageContainer mImageContainer;
	private boolean isDefault = false;
	private Bitmap mBitmap = null;
	Handler handler = new Handler();
	private boolean detached = true;
	/** the URL of the last load, which a layout pass does not start again */
	private String mLoadedUrl;
	private boolean mLoadStarted = false;

	public CustomNetworkImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomNetworkImageView(Context context) {
		this(context, null);
	}

	public CustomNetworkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Sets URL of the image that should be loaded into this view and starts
	 * loading it.
	 * 
	 * @param url
	 *            The URL that should be loaded into this ImageView.
	 */
	public void setImageUrl(String url) {
		mUrl = url;
		loadImageIfNecessary(false);
	}

	/**
	 * Stores the resource ID of an error image.
	 * 
	 * @param errorImage
	 *            Resource ID of the image to be used.
	 */
	public void setErrorImageResId(int errorImage) {
		mErrorImageId = errorImage;
	}

	public void setDefaultImage(boolean flag) {
		isDefault = flag;
	}

	/**
	 * Shows a progress bar in the parent and loads the image for the view.
	 * 
	 * @param isInLayoutPass
	 *            True if this was invoked from a layout pass, false otherwise.
	 */
	private void loadImageIfNecessary(final boolean isInLayoutPass) {
		// This runs on setImageUrl and on a layout pass while the URL has not been loaded yet. Each
		// load adds a new ProgressBar to the parent and starts a new request.
		if (isInLayoutPass && mLoadStarted && TextUtils.equals(mUrl, mLoadedUrl)) {
			return;
		}
		mLoadStarted = true;
		mLoadedUrl = mUrl;
		final ProgressBar pb = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyle);
		if (getParent() != null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			pb.setLayoutParams(lp);
			((ViewGroup) getParent()).addView(pb);
			this.setVisibility(View.INVISIBLE);
		}

		// Null and empty URLs both end here, so the check just below is always true.
		if (TextUtils.isEmpty(mUrl)) {
			pb.setVisibility(View.GONE);
			this.setVisibility(View.VISIBLE);
			setDefaultImageOrNull();
			return;
		} else {

			if (!mUrl.equals("")) {
				final RequestCreator rc = Picasso
						.with(getContext())
						.load(mUrl)
						.placeholder(R.drawable.progressbar_dialog_view)
						.error(R.drawable.no_pic);
				rc.fetch(new Callback() {
					@Override
					public void onError() {
						pb.setVisibility(View.GONE);
						CustomNetworkImageView.this.setVisibility(View.VISIBLE);

					}

					@Override
					public void onSuccess() {
						System.out.println(Thread.currentThread());
						// rc.get() loads the bitmap synchronously and may not run on the main
						// thread, so it runs on a worker. The result is posted back through
						// handler, which was created on the constructing thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									System.out.println(Thread.currentThread());
									// Picasso's cache should hold the image after fetch succeeded,
									// so this is expected to return quickly.
									final Bitmap bitmap = rc.get();
									handler.post(new Runnable() {

										@Override
										public void run() {
											CustomNetworkImageView.this
													.setScaleType(ScaleType.CENTER_CROP);
											pb.setVisibility(View.GONE);
											CustomNetworkImageView.this
													.setVisibility(View.VISIBLE);
											CustomNetworkImageView.this
													.setImageBitmap(bitmap);

										}
									});
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				});
			} else {
				this.setBackgroundResource(R.drawable.no_pic);
			}
			this.setScaleType(ScaleType.CENTER_INSIDE);
		}
	}

	private void setDefaultImageOrNull() {
		// mBitmap is set by every setImageBitmap call, so the last bitmap shown is reused before
		// the default image.
		if (mBitmap != null) {
			setImageBitmap(mBitmap);
		} else if (isDefault) {
			setDefaultBitmap();
		} else {
			setImageBitmap(null);
		}
	}

	private void setDefaultBitmap() {
		this.setImageResource(R.drawable.no_pic);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		loadImageIfNecessary(true);
	}

	public void setNoDetached(boolean flag) {
		detached = flag;
	}

	public void initImageLoader() {
		mImageContainer = null;
	}

	@Override
	protected void onDetachedFromWindow() {

		// mImageContainer is only assigned null in this class, so this branch runs only if it is
		// set elsewhere.
		if (mImageContainer != null && detached) {
			// If the view was bound to an image request, cancel it and clear
			// out the image from the view.
			mImageContainer.cancelRequest();
			setImageBitmap(null);
			// also clear out the container so we can reload the image if
			// necessary.
			mImageContainer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view takes the full size offered by the parent, ignoring the image's own size. With
		// wrap_content this is the parent's maximum.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
	}
}
