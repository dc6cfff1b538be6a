/*
 * ViewPager whose touch handling catches IllegalArgumentException thrown by the base class. It
 * prints the stack trace and reports the event as neither handled nor intercepted instead of
 * crashing.
 */
package cn.com.zenlevio.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MedicalViewPager extends ViewPager{
	public MedicalViewPager(Context context) {
    	super(context);
    }
    
    public MedicalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
    	// Starts false, so a failed dispatch reports the touch as not consumed.
    	boolean onTouchEvent = false;
        try {  
        	onTouchEvent = super.onTouchEvent(event);  
        } catch (IllegalArgumentException ex) {  
        	ex.printStackTrace();  
        }
        return onTouchEvent;
    }  
    
    
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent event) {  
        // Returning false on failure leaves the touch to the pager's child views instead of the
        // pager claiming it.
        boolean onInterceptTouchEvent = false; 
        try {  
        	onInterceptTouchEvent = super.onInterceptTouchEvent(event);  
        } catch (IllegalArgumentException ex) {  
        	ex.printStackTrace();  
        }  
        return onInterceptTouchEvent;  
    } 
}
