/*
 * Binds a list of Question objects to list rows, each showing the question text, a yes/no/N-A
 * radio group and a remark field, and writes what the user enters straight back into those same
 * Question objects. The list must be set through setQuestionArrayList before the view asks for
 * rows, because getCount and getView read it with no null check. Rows are recycled through a
 * ViewHolder kept in each row's tag. On every bind, getView re-attaches its listeners so that
 * edits go to the question now shown, not to the one the row showed before.
 */
package mm.com.telenor.hsse.Adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import mm.com.telenor.hsse.Models.Question;
import mm.com.telenor.hsse.R;

public class QuestionArrayAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Callers get this same list back from getQuestionArrayList, so answers and remarks edited in
     * the rows can be read from it afterwards.
     */
    private ArrayList<Question> questionArrayList;

    public QuestionArrayAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if no list was set.
        return questionArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return questionArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so the item at index 3 has id 3 and ids change whenever the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is fetched once, on the first bind, and then reused for every later row.
        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the root layout attributes in question_row are not applied to
            // the inflated row.
            convertView = layoutInflater.inflate(R.layout.question_row, null);
            holder = new ViewHolder();

            holder.txtQuestion = (TextView) convertView
                    .findViewById(R.id.txtQuestion);

            holder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radioGroup);

            holder.radioButtonYes = (RadioButton) convertView.findViewById(R.id.radioButtonYes);
            holder.radioButtonNo = (RadioButton) convertView.findViewById(R.id.radioButtonNo);
            holder.radioButtonNa = (RadioButton) convertView.findViewById(R.id.radioButtonNa);

            holder.txtRemark = (EditText) convertView.findViewById(R.id.txtRemark);

            // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Question question = questionArrayList.get(position);

        holder.txtQuestion.setText(question.getText());
        holder.txtQuestion.setTag(position);


        // This listener is replaced on every bind and is set before the buttons are checked below,
        // so checking them writes to this question. An answer other than "yes" or "no" can
        // therefore become "N/A" when Na turns checked.
        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId==holder.radioButtonYes.getId())
                {
                    question.setAnswer("yes");
                }
                else if(checkedId==holder.radioButtonNo.getId())
                {
                    question.setAnswer("no");
                }
                else{
                    // Any id other than Yes or No lands here, including -1 when the group is
                    // cleared.
                    question.setAnswer("N/A");
                }



            }
        });

        // getAnswer must not be null. "yes" and "no" pick their own buttons, and any other value,
        // such as "" or "N/A", checks Na.
        if(question.getAnswer().equals("yes"))
        {
            holder.radioButtonYes.setChecked(true);
        }
        else if(question.getAnswer().equals("no"))
        {
            holder.radioButtonNo.setChecked(true);
        }
        else {
            holder.radioButtonNa.setChecked(true);
        }

        // A recycled row still carries the watcher of the question it showed before
        if (holder.remarkWatcher != null) {
            holder.txtRemark.removeTextChangedListener(holder.remarkWatcher);
        }

        // No watcher is attached while setText runs, so loading this remark is not written into
        // the previous question.
        holder.txtRemark.setText(question.getRemark());

        // The watcher is added only after setText, so it reacts to user typing rather than to the
        // initial load.
        holder.remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole field is read on every change, so the question always holds the full
                // current remark.
                question.setRemark(holder.txtRemark.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.txtRemark.addTextChangedListener(holder.remarkWatcher);

        return convertView;
    }

    /**
     * Caches one row's child views and the watcher now attached to its remark field.
     */
    static class ViewHolder {
        TextView txtQuestion;
        RadioGroup radioGroup;
        RadioButton radioButtonYes;
        RadioButton radioButtonNo;
        RadioButton radioButtonNa;
        EditText txtRemark;
        TextWatcher remarkWatcher;
    }

    public ArrayList<Question> getQuestionArrayList() {
        return questionArrayList;
    }

    public void setQuestionArrayList(ArrayList<Question> questionArrayList) {
        this.questionArrayList = questionArrayList;
    }



}
