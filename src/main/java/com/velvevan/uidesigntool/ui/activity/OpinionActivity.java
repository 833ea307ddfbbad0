/*
 * Collects a short opinion message and offers a link to the app's store page. The send button
 * checks the text and opens a dialog fragment that carries it. The review button hands the store
 * URL to whichever app can view it.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velvevan.ui.activity.BaseActivity;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.ReleaseProperty;
import com.velvevan.uidesigntool.ui.fragment.dialog.DialogCodes;
import com.velvevan.uidesigntool.ui.fragment.dialog.OpinionDialogFragment;

public class OpinionActivity extends BaseActivity implements View.OnClickListener {

    EditText mOpinionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        setToolbar();

        // Shows the toolbar's up arrow, which onOptionsItemSelected handles by closing the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mOpinionEdit = (EditText)findViewById(R.id.opinion_edittext);

        View opinionSend = findViewById(R.id.opinion_btn_send);
        opinionSend.setOnClickListener(this);

        View review = findViewById(R.id.opinion_review);
        review.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean result = true;
        int id = item.getItemId();

        switch(id){
            case android.R.id.home:
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v){
        int id = v.getId();

        // Only a message of 1 to 100 characters reaches the dialog. An empty message, or one
        // longer than 100 (for example 101 characters), gets a toast instead.
        if(id == R.id.opinion_btn_send){
            String message = mOpinionEdit.getText().toString();
            if(TextUtils.isEmpty(message)){
                Toast.makeText(getApplicationContext(), R.string.toast_empty_message,
                        Toast.LENGTH_SHORT).show();

            } else if(message.length() > 100){
                Toast.makeText(getApplicationContext(), R.string.toast_limit_message,
                        Toast.LENGTH_SHORT).show();

            } else{
                // The dialog fragment receives the message, and DialogCodes.OPINION identifies the
                // dialog when its buttons report back.
                showDialogFragment(OpinionDialogFragment.newInstance(message),
                        DialogCodes.OPINION.getInt());
            }

        } else if(id == R.id.opinion_review){
            // This is an implicit ACTION_VIEW intent, so the system picks the app that opens the
            // store URL.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(ReleaseProperty.GOOGLE_PLAY_URL));
            // A device without a store app has nothing to open it with.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }
}
