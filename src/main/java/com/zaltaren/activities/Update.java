/*
 * A screen that the user can leave only in limited ways. Back sends the task to the background and
 * kills the process. A long press on the image finishes with result -1, and the button opens Noti
 * with the extra UPDATE set to "TRUE".
 */
package com.zaltaren.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltaren.R;
import com.zaltaren.support.Noti;

public class Update extends AppCompatActivity {

    ImageView updateImage;
    Button updateButton;

    @Override
    public void onBackPressed() {

        // Back never returns to an earlier screen here; the app's own process is ended instead.
        moveTaskToBack(true);
        Process.killProcess(Process.myPid());
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        updateImage = findViewById(R.id.update_image);
        updateButton = findViewById(R.id.update_button);
        updateImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A caller that started this screen for a result sees success.
                setResult(RESULT_OK);
                finish();
                return true;
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Update.this, Noti.class);
                intent.putExtra("UPDATE", "TRUE");
                startActivity(intent);
            }
        });
    }
}
