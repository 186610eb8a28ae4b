package mm.com.telenor.hsse;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HSSEActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
