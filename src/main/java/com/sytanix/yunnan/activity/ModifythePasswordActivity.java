/*
 * Runs the forgotten-password flow as three pager pages: confirm account, verify code, reset
 * password. The first two fragments get next-button listeners that move the pager one page right
 * and change the header text, so pages advance through these callbacks. The last page gets no
 * listener.
 */
package com.sytanix.yunnan.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.fragment.ConfirmAccountFragment;
import com.sytanix.yunnan.fragment.ResetPasswordFragment;
import com.sytanix.yunnan.fragment.VerificationCodeFragment;
import com.sytanix.yunnan.utils.ViewPagerSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * description：忘记密码，重置密码
 */

public class ModifythePasswordActivity extends BaseActivity {
    TabLayout tabLat;
    RelativeLayout backRat;
    private TextView title;
    ViewPagerSlide viewPager;
    private List<String> titles = new ArrayList<>();
    /**
     * Holds the three step fragments in flow order; adapter positions index straight into it.
     */
    private ArrayList<Fragment> mFragmentArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_modifythepassword );
        MyApplication.activityList.add(this);
        initViews();
        initListener();
    }
    @Override
    public void  intBaseData(){
        resid = R.id.headRl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }
    public void initViews(  ) {
        title = (TextView) findViewById( R.id.title );
        // The header starts with the first step's title, and each listener changes it as the pager
        // moves forward.
        title.setText( "确认账号" );
        backRat = (RelativeLayout) findViewById( R.id.backRat );
        viewPager=(ViewPagerSlide)findViewById( R.id.rankVp );
        // setSlide(false) is called so the pager is moved by the listeners' arrowScroll calls.
        viewPager.setSlide( false );
        mFragmentArrayList = new ArrayList<>();
        ConfirmAccountFragment confirmAccountFragment = new ConfirmAccountFragment();
        final ConfirmAccountFragment.onNextButtonClickListener confirmListener = new ConfirmAccountFragment.onNextButtonClickListener() {

            @Override
            public void nextButtonClick() {
                // FOCUS_RIGHT moves one page forward, here from account confirmation to the code
                // step.
                viewPager.arrowScroll( View.FOCUS_RIGHT );
                title.setText( "安全认证" );
            }
        };
        confirmAccountFragment.setOnNextButtonClickListener( confirmListener );
        mFragmentArrayList.add( confirmAccountFragment );
        VerificationCodeFragment verificationCodeFragment = new VerificationCodeFragment();
        final VerificationCodeFragment.onNextButtonClickListener verificationListener = new VerificationCodeFragment.onNextButtonClickListener() {

            @Override
            public void nextButtonClick() {
                viewPager.arrowScroll( View.FOCUS_RIGHT );
                title.setText( "重置密码" );
            }
        };
        verificationCodeFragment.setOnNextButtonClickListener( verificationListener );
        mFragmentArrayList.add( verificationCodeFragment );
        ResetPasswordFragment resetPasswordFragment = new ResetPasswordFragment();
        mFragmentArrayList.add( resetPasswordFragment );
        viewPager.setAdapter( new FragmentPagerAdapter( getSupportFragmentManager() ) {
            @Override
            public Fragment getItem( int position ) {
                return mFragmentArrayList.get( position );
            }

            @Override
            public Object instantiateItem( ViewGroup container, int position ) {
                // super.instantiateItem can return a fragment the FragmentManager already holds,
                // such as one restored after recreation, instead of the instance from the list.
                // The listeners are therefore set again on whichever instance comes back, or its
                // next button would not advance the pager.
                Object item = super.instantiateItem( container, position );
                if ( item instanceof ConfirmAccountFragment ) {
                    ( (ConfirmAccountFragment) item ).setOnNextButtonClickListener( confirmListener );
                } else if ( item instanceof VerificationCodeFragment ) {
                    ( (VerificationCodeFragment) item ).setOnNextButtonClickListener( verificationListener );
                }
                return item;
            }

            @Override
            public int getCount() {
                return mFragmentArrayList.size();
            }

            @Override
            public CharSequence getPageTitle( int position ) {
                return titles.get( position );
            }
        } );
    }

    public void initListener() {
        backRat.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        } );
    }
}
