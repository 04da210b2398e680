/*
 * Shows the outcome of a send or pay operation, using only the extras of the launching intent. The
 * name, updated balance and amount are written straight into their text views. The "error" extra
 * then chooses one of three looks for the panel: green with a success line, red with the server
 * message, or yellow with the "result" text. The refill view opens SecondActivity_new, and the
 * toolbar's Up button acts as Back.
 */
package com.zaltaren.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zaltaren.R;

public class StatusPanel extends AppCompatActivity {
    TextView amountView;
    TextView nameView;
    TextView balanceView;
    TextView refillView;
    TextView descriptionView;
    PercentRelativeLayout greenFrame;
    /**
     * Captured once in onCreate and read only there, so the intent must carry "name", "balance",
     * "amount" and "error", plus "msg" or "result" for the failure and other cases.
     */
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();

        setContentView(R.layout.transactionstatus);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

        amountView = (TextView) findViewById(R.id.status_amount);
        nameView = (TextView) findViewById(R.id.status_name);
        balanceView = (TextView) findViewById(R.id.status_balance);
        refillView = (TextView) findViewById(R.id.status_refill);
        descriptionView = (TextView) findViewById(R.id.status_description);
        greenFrame = (PercentRelativeLayout) findViewById(R.id.green_frame);

        // Starts SecondActivity_new without calling finish, so this panel stays on the back stack
        // behind it.
        refillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View  v) {
                Intent intent = new Intent(StatusPanel.this, SecondActivity_new.class);
                startActivity(intent);
            }
        });

        nameView.setText(extras.getString("name"));
        // The balance extra is shown exactly as received after the fixed prefix, with no number
        // formatting.
        balanceView.setText("Updated Balance ₹ " + extras.getString("balance"));
        amountView.setText(extras.getString("amount"));

        // The test ignores case, so "False" or "FALSE" also count as success; any value other than
        // true or false, such as "pending", falls through to the yellow branch.
        if (extras.getString("error").equalsIgnoreCase("false")) {
            descriptionView.setText("Sent Successfully to");
            greenFrame.setBackgroundColor(Color.parseColor("#23b475"));
        }
        else if (extras.getString("error").equalsIgnoreCase("true")) {
            greenFrame.setBackgroundColor(Color.RED);
            // The server's "msg" comes first, and the fixed failure line follows on a new line.
            descriptionView.setText(extras.getString("msg") + "\nUnable to send/pay to");
        }
        else {
            // Neutral outcome: the "result" extra replaces the description and the recipient name
            // is blanked, so no "to" target is shown.
            greenFrame.setBackgroundColor(Color.YELLOW);
            descriptionView.setText(extras.getString("result"));
            nameView.setText("");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, including ones not matched here, so no selection reaches the
        // superclass handler.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return true;
    }
}
