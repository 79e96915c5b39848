/*
 * Shows a question picked at random when the screen opens and checks the typed answer against the
 * exact word expected for that question. On a match it records a flag in the private preferences
 * file, opens activity_main and finishes itself. Otherwise a toast says the answer is missing or
 * wrong. The choice made in onCreate is kept in randomChoice, so the button handler checks against
 * the same question that was displayed.
 */
package ir.raldetia.animovies.ChildActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appbook.son.R;

import ir.raldetia.animovies.activity_main;

import java.util.Random;

public class activity_question extends AppCompatActivity {

    private String prefsName="MyPrefers";
    EditText answerInput;
    TextView questionText;
    Button okButton;
    SharedPreferences prefs;
    /**
     * Set once in onCreate and read by the OK button handler to pick the expected answer; it is
     * not saved, so a recreated activity may draw a different question.
     */
    int randomChoice;

    /**
     * Writes the text "true", not a boolean, under "avalinejra" in the MyPrefers file, so any
     * reader must use getString; apply() commits to disk in the background without blocking the
     * click.
     */
    void saveQuestionAnswered()
    {
        prefs= getSharedPreferences(prefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("avalinejra","true");
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        answerInput=(EditText) findViewById(R.id.EditTxtAnswer);
        questionText=(TextView) findViewById(R.id.TxtQuestion);
        okButton=(Button) findViewById(R.id.BtnOkAnswer);

        Random rand = new Random();
        // nextInt(2) returns 0 or 1, so randomChoice is 1 or 2; for example a draw of 0 gives 1
        // and shows the first question.
        randomChoice = rand.nextInt(2) +1;

        if(randomChoice==1)
        {
            questionText.setText("پایتخت کشور ایران کجا است؟ جواب این سوال می شود تهران"+" لطفا بنویسید تهران");
        }
        else if(randomChoice==2)
        {
            questionText.setText("نام عید باستان ایرانیان چیست؟ جواب این سوال می شود نوروز"+" لطفا بنویسید نوروز");
        }
        else
        {
            questionText.setText("جمع اعداد چهار و سه چند می شود؟ جواب این سوال می شود هفت"+" لطفا بنویسید هفت");
        }
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast;
                // length() is the number of characters typed, so an empty field takes the "please
                // enter an answer" branch instead of being compared.
                if(answerInput.length()>0)
                {
                    String answerString = answerInput.getText().toString();
                    if (randomChoice==1)
                    {
                        // equals is an exact comparison with no trimming, so an answer with a
                        // trailing space or any other extra character counts as wrong.
                        if(answerString.equals("تهران"))
                        {
                            saveQuestionAnswered();
                            Intent intentMovie= new Intent(activity_question.this, activity_main.class);
                            activity_question.this.startActivity(intentMovie);
                            // Finishing keeps Back from returning to the question, and the return
                            // skips the toast.show() at the end of the handler.
                            finish();
                            return;
                        }

                    }
                    else if(randomChoice==2)
                    {
                        if(answerString.equals("نوروز"))
                        {
                            saveQuestionAnswered();
                            Intent intentMovie= new Intent(activity_question.this, activity_main.class);
                            activity_question.this.startActivity(intentMovie);
                            finish();
                            return;
                        }
                    }
                    else
                    {
                        if(answerString.equals("هفت"))
                        {
                            saveQuestionAnswered();
                            Intent intentMovie= new Intent(activity_question.this, activity_main.class);
                            activity_question.this.startActivity(intentMovie);
                            finish();
                            return;
                        }
                    }
                    // Reached only when something was typed but it did not match the chosen
                    // question's answer.
                    toast = Toast.makeText(activity_question.this, "پاسخ شما اشتباه می باشد", Toast.LENGTH_LONG);
                }
                else
                {
                    toast = Toast.makeText(activity_question.this, "لطفا پاسخ را وارد نمایید", Toast.LENGTH_LONG);
                }
                toast.show();
            }
        });

    }
}
