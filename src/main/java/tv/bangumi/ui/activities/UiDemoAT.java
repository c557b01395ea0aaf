/*
 * Displays the ui_behind_demo layout and nothing else; there is no state or logic beyond
 * setContentView.
 */
package tv.bangumi.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import tv.bangumi.R;

/**
 * 为了示例界面效果
 * 
 */
public class UiDemoAT extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ui_behind_demo); 
        
    }   

    
    
    
}
