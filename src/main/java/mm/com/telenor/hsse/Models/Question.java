/*
 * Holds one question with the user's answer and remark. Gson fills id and text; answer defaults to
 * N/A and remark to empty, which is what a question left untouched is submitted with.
 */
package mm.com.telenor.hsse.Models;

/**
 * One checklist question as read from questions.json ("id" and "text"). The answer starts as
 * "N/A", so the adapter always has one to compare.
 */
public class Question {
    private int id;
    private String text;
    private String answer = "N/A";
    private String remark = "";

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
