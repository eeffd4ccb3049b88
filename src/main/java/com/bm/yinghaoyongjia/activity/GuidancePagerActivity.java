/*
 * Shows a four-page swipeable guide whose indicator images follow the selected page, then opens
 * MainActivity and finishes by one of three paths: tapping the image on the fourth page, swiping
 * left by more than 200 pixels while on the last page, or waiting three seconds after the last
 * page is selected. The fields flag and index are shared by these paths. flag gates all touch
 * dispatch once leaving has started. index records whether the last page is still selected when
 * the delayed message arrives. onCreate must run findViews, then init, then addListeners, because
 * the clickable image only exists after init inflates the fourth page.
 */
package com.bm.yinghaoyongjia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bm.yinghaoyongjia.BaseActivity;
import com.bm.yinghaoyongjia.R;

import java.util.ArrayList;

public class GuidancePagerActivity extends BaseActivity{
 
    private ImageView mpage0,mpage1,mpage2,mpage3;
    private ViewPager mviewpager;
    /**
     * Starts true; once a leave path sets it false, dispatchTouchEvent stops passing later events
     * on, so no further taps or swipes act.
     */
    private boolean flag=true;
    /**
     * X position of the latest ACTION_DOWN, compared against every following ACTION_MOVE to
     * measure the swipe distance.
     */
    private float xDown;
    /**
     * Selecting page 3 sets this true and any other page sets it false, as do both manual leave
     * paths; the handler acts only while it is true.
     */
    private boolean index=true;
    /**
     * Lives inside the inflated fourth page rather than the activity layout, so it can only be
     * found after init has inflated that page.
     */
    private ImageView guidance_pager_imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guidance_pager);
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        mviewpager=(ViewPager) findViewById(R.id.whatsnew_viewpager);
        mpage0=(ImageView) findViewById(R.id.page0);
        mpage1=(ImageView) findViewById(R.id.page1);
        mpage2=(ImageView) findViewById(R.id.page2);
        mpage3=(ImageView) findViewById(R.id.page3);

    
    }

    @Override
    public void init() {
        LayoutInflater inflater=LayoutInflater.from(this);
        // The pages are inflated without a parent; the adapter attaches and detaches them as the
        // pager asks.
        final View view1=inflater.inflate(R.layout.welcome_pager_one, null);
        final View view2=inflater.inflate(R.layout.welcome_pager_two, null);
        final View view3=inflater.inflate(R.layout.welcome_pager_three, null);
        final View view4=inflater.inflate(R.layout.welcome_pager_four, null);
        guidance_pager_imageView=(ImageView) view4.findViewById(R.id.guidance_pager_imageView);
        // Fixed list whose index equals the page position, so getCount is 4 and the last position
        // is 3.
        final ArrayList<View> views=new ArrayList<View>();
       views.add(view1);
       views.add(view2);
       views.add(view3);
       views.add(view4);
       PagerAdapter mPagerAdapter=new PagerAdapter() {  
           
           @Override  
           public boolean isViewFromObject(View arg0, Object arg1) {  
               // Pages are keyed by the View objects themselves, so an identity comparison is
               // enough.
               return arg0==arg1;  
           }  
           
           @Override  
           public int getCount() {  
            return views.size();  
           }  
           
           @Override  
           public void destroyItem(View container, int position, Object object) {  
               ((ViewPager) container).removeView(views.get(position));  
           }  
           
           // Adds the page's view to the pager and returns that same view as its key, which
           // matches the identity test in isViewFromObject; destroyItem removes it again by
           // position.
           @Override  
           public Object instantiateItem(View container, int position) {  
               ((ViewPager) container).addView(views.get(position));  
               return views.get(position);  
           }
       };
       mviewpager.setAdapter(mPagerAdapter);
    }

    @Override
    public void addListeners() {
        mviewpager.setOnPageChangeListener(new MyOnPagechangeListener());
        guidance_pager_imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 // Clearing both flags stops the swipe path and the delayed handler from starting
				 // MainActivity a second time.
				 flag=false;
               index=false;
               Intent intent=new Intent(GuidancePagerActivity.this,MainActivity.class);
               startActivity(intent);
               finish();
			}
		});
    }

    public class MyOnPagechangeListener implements ViewPager.OnPageChangeListener{

       @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Each case marks one indicator as selected and the other three as default; a position
            // outside 0 to 3 changes nothing.
            switch(arg0){
            case 0:
                mpage0.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_selected));
                mpage1.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_default));
                mpage2.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_default));
                mpage3.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_default));
                index=false;
            break;
            case 1:
                mpage0.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_default));
                mpage1.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_selected));
                mpage2.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_default));
                mpage3.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_default));
                index=false;
            break;
            case 2:
                mpage0.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_default));
                mpage1.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_default));
                mpage2.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_selected));
                mpage3.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_default));
                index=false;
            break;
            case 3:
                mpage0.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_default));
                mpage1.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_default));
                mpage2.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_default));
                mpage3.setImageDrawable(GuidancePagerActivity.this.getResources().getDrawable(R.drawable.guidance_button_selected));
                // Every arrival on the last page starts another timer, so repeated visits queue
                // several messages. After the first jump, isFinishing makes the later messages do
                // nothing.
                index=true;
                // leave the guide automatically after 3 seconds on the last page
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3000);
                            // The sleep runs on a background thread. The message is handled on the
                            // thread that created the handler, which is the one that built the
                            // activity.
                            handler.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            break;
            }
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler  handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Example: the last page is selected at 0 s, and the user swipes back to page 2 at 1
            // s, so index is false; the message arriving at 3 s is ignored.
            if(index && !isFinishing()){
                Intent intent=new Intent(GuidancePagerActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled=false;
        // While flag is false this returns false without calling super, so the pager and the image
        // get no events at all.
        if(flag){
            switch(event.getAction()){
            
            case MotionEvent.ACTION_DOWN:
                xDown=event.getX();
            break;
            
            case MotionEvent.ACTION_MOVE:
                float xMove=event.getX();
                // swiping further left on the last page enters the main screen
                if(xDown-xMove>200&&mviewpager.getCurrentItem()==mviewpager.getAdapter().getCount()-1){
                    flag=false;
                    index=false;
                    Intent intent=new Intent(this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            break;
            }
            // The flag was tested before the switch, so the event that triggers a leave is still
            // dispatched.
            handled=super.dispatchTouchEvent(event);
           
        }
        return handled;
    }

}
