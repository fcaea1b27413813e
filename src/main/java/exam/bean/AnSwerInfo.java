/*
 * A plain serializable holder for one question: its id, text, type code, offered choices and the
 * chosen answer string, each with a getter and setter. Being Serializable also lets it be put into
 * an Intent or Bundle as a whole.
 */
package exam.bean;

import com.sytanix.yunnan.bean.AnswerItem;

import java.io.Serializable;
import java.util.List;

/**
 * 一道考题及考生所选的答案；随 ExamBean 一起以 Gson 存入未完成考试的本地缓存。
 */
public class AnSwerInfo implements Serializable {
    private String questionId;
    private String questionName;
    /** "1" 单选，"2" 多选，其它为判断 */
    private String questionType;
    /**
     * The choices offered for the question.
     */
    private List<AnswerItem> answerItemList;
    /** 所选选项的标记，多选时依次连接，如 "AC" */
    private String answer;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public List<AnswerItem> getAnswerItemList() {
        return answerItemList;
    }

    public void setAnswerItemList(List<AnswerItem> answerItemList) {
        this.answerItemList = answerItemList;
    }

    public String getAnswer() {
        return answer;
    }

    /**
     * Stored as given; nothing here checks it against questionType or against the choices in
     * answerItemList.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
