/*
 * Pages through exam questions, one pre-built view per question, showing each question's options
 * in a TagFlowLayout and writing the chosen option letters back into that question's AnSwerInfo
 * answer. instantiateItem fills a page, restores any saved answer as a preselection, and wires a
 * selection listener plus the Previous and Next buttons. The selection listener keeps two
 * position-keyed records that the buttons check before moving forward: map for single-choice and
 * true/false pages, and the static multiSelectMap for multi-choice pages. When a move is allowed,
 * the button listener replaces the activity's SaveQuestionInfo for that question and calls
 * setCurrentView. Moving past the last page also asks the activity to submit.
 */
package exam;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.AnswerItem;
import com.sytanix.yunnan.bean.SaveQuestionInfo;
import com.sytanix.yunnan.widget.FlowLayout;
import com.sytanix.yunnan.widget.TagAdapter;
import com.sytanix.yunnan.widget.TagFlowLayout;

import exam.bean.AnSwerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExaminationSubmitAdapter extends PagerAdapter {

    ExamContentActivity mContext;
    View convertView;
    List<View> viewItems;
    List<AnSwerInfo> dataItems;
    List<AnswerItem> answerItemList;
    /**
     * Keyed by page position: true once a single-choice or true/false page has a selection, false
     * after the selection is cleared. Multi-choice pages are tracked in multiSelectMap instead.
     */
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    /**
     * Holds the last option letter chosen on a single-choice page; it is static, so all adapter
     * instances share it, as they do panduanSelect for true/false pages.
     */
    static String isSingleSelect;
    static String panduanSelect;
    /**
     * Records the direction of the latest button press, set in onClick before validation; only
     * forward moves are checked for an answer.
     */
    boolean isNext = false;

    public ExaminationSubmitAdapter(ExamContentActivity context,
                                    List<View> viewItems, List<AnSwerInfo> dataItems) {
        this.mContext = context;
        this.viewItems = viewItems;
        this.dataItems = dataItems;
        // Assigning a fresh map to the static field drops the multi-choice selections recorded by
        // any earlier adapter.
        multiSelectMap = new HashMap<Integer, List<String>>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views live in viewItems and are only detached here, so a page that is added again keeps
        // its widgets, and instantiateItem rebinds them each time.
        container.removeView(viewItems.get(position));
    }

    @Override
    public int getCount() {
        if (viewItems == null)
            return 0;
        else
            return viewItems.size();
    }

    public class ViewHolder {
        TextView question;
        TextView totalText;
        Button nextBtn, previousBtn;
        TagFlowLayout mFlowLayout;
    }

    /**
     * Maps a page position to the option letters picked on a multi-choice page; an empty list
     * means the selection was cleared.
     */
    static Map<Integer, List<String>> multiSelectMap;

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final ViewHolder holder = new ViewHolder();
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The convertView and answerItemList fields are overwritten on every instantiateItem call,
        // so they hold the most recently built page, not necessarily the visible one.
        convertView = viewItems.get(position);
        final String questionType = dataItems.get(position).getQuestionType();

        holder.question = (TextView) convertView
                .findViewById(R.id.activity_prepare_test_question);
        holder.nextBtn = (Button) convertView.findViewById(R.id.nextBtn);
        holder.previousBtn = (Button) convertView
                .findViewById(R.id.previousBtn);
        holder.totalText = (TextView) convertView.findViewById(R.id.totalTv);
        holder.question = (TextView) convertView
                .findViewById(R.id.activity_prepare_test_question);
        holder.mFlowLayout = (TagFlowLayout) convertView
                .findViewById(R.id.id_flowlayout);
        answerItemList = dataItems.get(position).getAnswerItemList();

        holder.totalText.setText((position + 1) + "/" + dataItems.size());

        // Each label is three spaces, the option flag, a colon and the title, and each tag's index
        // equals its index in the answer item list.
        String[] mVals = new String[answerItemList.size()];
        for (int i = 0; i < answerItemList.size(); i++) {
            mVals[i] = "   " + answerItemList.get(i).getThemeItemFlag() + ":  "
                    + answerItemList.get(i).getThemeItemTitle();
        }
        final TagAdapter<String> adapter = new TagAdapter<String>(mVals) {

            // This position is the tag index inside the flow layout and shadows the page position
            // of instantiateItem.
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.exam_tv,
                        holder.mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        holder.mFlowLayout.setAdapter(adapter);


        holder.mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // An empty set means everything was deselected; the page is marked unanswered so
                // Next is refused. The answer stored in dataItems is cleared as well.
                if (selectPosSet.size() > 0) {
                    if (questionType.equals("1")) { // 如果是单选
                        map.put(position, true);
                        // With a maximum select count of 1 the set holds a single index, which
                        // getSingleSelectIndex returns, and that option's flag becomes the stored
                        // answer.
                        isSingleSelect = dataItems.get(position).getAnswerItemList().get(
                                getSingleSelectIndex(selectPosSet)).getThemeItemFlag();
                        dataItems.get(position).setAnswer(isSingleSelect);
                    } else if (questionType.equals("2")) { // 多选

                        // Multi-choice pages do not touch map. The flags are collected in the
                        // set's iteration order and concatenated, so indices 0 and 2 in that order
                        // store "AC".
                        List<String> multiSelectList = new ArrayList<String>();
                        for (Integer pos : selectPosSet) {
                            multiSelectList
                                    .add(dataItems.get(position)
                                            .getAnswerItemList().get(pos)
                                            .getThemeItemFlag());
                        }
                        multiSelectMap.put(position, multiSelectList);
                        StringBuilder builder = new StringBuilder();
                        for (String value : multiSelectList) {
                            builder.append(value);
                        }
                        dataItems.get(position).setAnswer(builder.toString());
                    } else { // 判断
                        // Any type other than "1" or "2" is handled as true/false, mirroring the
                        // single-choice branch.
                        map.put(position, true);
                        panduanSelect = dataItems.get(position).getAnswerItemList().get(
                                getSingleSelectIndex(selectPosSet)).getThemeItemFlag();
                        dataItems.get(position).setAnswer(panduanSelect);
                    }


                } else {
                    map.put(position, false);
                    panduanSelect = "";
                    isSingleSelect = "";
                    dataItems.get(position).setAnswer("");
                    List<String> multiSelectList = new ArrayList<String>();
                    multiSelectMap.put(position, multiSelectList);
                }
            }
        });
        // 如果是单选题
        if (dataItems.get(position).getQuestionType().equals("1")) {
            holder.question.setText("[单选题]   "
                    + dataItems.get(position).getQuestionName());
            holder.mFlowLayout.setMaxSelectCount(1);
            String answer = dataItems.get(position).getAnswer();

            if (!TextUtils.isEmpty(answer)) {

                map.put(position, true);
                int mposition = -1;
                // Only A–D map to indices 0–3. Any other answer leaves mposition at -1, so nothing
                // is preselected, yet map was already set to true above.
                switch (answer) {
                    case "A":
                        mposition = 0;
                        break;
                    case "B":
                        mposition = 1;
                        break;
                    case "C":
                        mposition = 2;
                        break;
                    case "D":
                        mposition = 3;
                        break;
                }

                switch (mposition) {
                    case 0:
                        adapter.setSelectedList(0);
                        isSingleSelect = "A";

                        break;
                    case 1:
                        adapter.setSelectedList(1);
                        isSingleSelect = "B";
                        break;
                    case 2:
                        adapter.setSelectedList(2);
                        isSingleSelect = "C";
                        break;
                    case 3:
                        adapter.setSelectedList(3);
                        isSingleSelect = "D";
                        break;
                }
            }

        } else if (dataItems.get(position).getQuestionType().equals("2")) { // 如果是多选题
            holder.mFlowLayout
                    .setMaxSelectCount(-1);
            holder.question.setText("[多选题]   "
                    + dataItems.get(position).getQuestionName());
            String answer = dataItems.get(position).getAnswer();
            if (!TextUtils.isEmpty(answer)) {
                List<String> mulAnswers = new ArrayList<String>();
                List<Integer> selectedLost = new ArrayList<Integer>();
                // Each character of the stored answer is one letter: A–J become indices 0–9 and
                // other characters are skipped, so "AC" preselects tags 0 and 2.
                for (int i = 0; i < answer.length(); i++) {
                    String mulanswer = Character.toString(answer.charAt(i));
                    mulAnswers.add(mulanswer);
                    switch (mulanswer) {
                        case "A":
                            selectedLost.add(Integer.valueOf(0));
                            break;
                        case "B":
                            selectedLost.add(Integer.valueOf(1));
                            break;
                        case "C":
                            selectedLost.add(Integer.valueOf(2));
                            break;
                        case "D":
                            selectedLost.add(Integer.valueOf(3));
                            break;
                        case "E":
                            selectedLost.add(Integer.valueOf(4));
                            break;
                        case "F":
                            selectedLost.add(Integer.valueOf(5));
                            break;
                        case "G":
                            selectedLost.add(Integer.valueOf(6));
                            break;
                        case "H":
                            selectedLost.add(Integer.valueOf(7));
                            break;
                        case "I":
                            selectedLost.add(Integer.valueOf(8));
                            break;
                        case "J":
                            selectedLost.add(Integer.valueOf(9));
                            break;
                    }

                }
                // Rebuilding multiSelectMap from the saved answer lets the Next check pass without
                // a fresh click.
                multiSelectMap.put(position, mulAnswers);
                int[] selectedList = new int[selectedLost.size()];
                for (int i = 0; i < selectedLost.size(); i++) {
                    selectedList[i] = selectedLost.get(i);
                }
                adapter.setSelectedList(selectedList);
            }


        } else { // 判断题
            holder.mFlowLayout.setMaxSelectCount(1);
            holder.question.setText("[判断题]   "
                    + dataItems.get(position).getQuestionName());
            String answer = dataItems.get(position).getAnswer();

            if (!TextUtils.isEmpty(answer)) {
                map.put(position, true);
                // Only A and B are restored, matching two-option true/false pages.
                switch (answer) {
                    case "A":
                        panduanSelect = "A";
                        adapter.setSelectedList(0);
                        break;
                    case "B":
                        panduanSelect = "B";
                        adapter.setSelectedList(1);
                        break;
                }
            }
        }
        // Every question text starts with a five-character bracketed label such as "[单选题]", so the
        // span colors exactly that label.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                Color.parseColor("#ec4747"));
        SpannableStringBuilder builder = new SpannableStringBuilder(
                holder.question.getText().toString());
        builder.setSpan(foregroundColorSpan, 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.question.setText(builder);
        // On the last page Next becomes the submit button, and its target position equals
        // dataItems.size(), which onClick treats as a submit.
        if (position == viewItems.size() - 1) {
            holder.nextBtn.setText("交卷");
        }
        holder.previousBtn.setOnClickListener(new LinearOnClickListener
                (position - 1, false, position, holder));
        holder.nextBtn.setOnClickListener(new LinearOnClickListener
                (position + 1, true, position, holder));
        container.addView(viewItems.get(position));
        return viewItems.get(position);
    }

    /**
     * Returns the last element the iteration yields, or -1 for an empty set. Callers only use it
     * on a non-empty set with one selection.
     */
    private int getSingleSelectIndex(Set<Integer> selectPosSet) {
        Integer i = -1;
        for (Integer value : selectPosSet) {
            i = value;
        }
        return i;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }

    /**
     * Handles both page buttons: targetPosition is the page to move to, and currentPosition is the
     * page whose answer is validated and saved.
     */
    class LinearOnClickListener implements View.OnClickListener {

        private int targetPosition;
        private int currentPosition;
        private ViewHolder viewHolder;
        private boolean isNextButton;

        public LinearOnClickListener(int position, boolean isNextButton,
                                     int currentPosition, ViewHolder viewHolder) {
            this.targetPosition = position;
            this.currentPosition = currentPosition;
            this.viewHolder = viewHolder;
            this.isNextButton = isNextButton;
        }

        @Override
        public void onClick(View view) {
            // isNext is an adapter field, so it reflects the latest press on any page.
            if (targetPosition == currentPosition + 1) {
                isNext = true;
            } else if (targetPosition == currentPosition - 1) {
                isNext = false;
            }
            // Only the first page's Previous button produces -1.
            if (targetPosition == -1) {
                Toast.makeText(mContext, "已经是第一页", Toast.LENGTH_SHORT).show();
            } else {
                if (dataItems.get(currentPosition).getQuestionType()
                        .equals("1")) {

                    // A forward move is refused when the page has no entry in map or its entry is
                    // false. A backward move skips this check but still saves the current answer.
                    if ((!map.containsKey(currentPosition) && isNext)
                            || (map.get(currentPosition) != null
                            && !map.get(currentPosition) && isNext)) {
                        Toast.makeText(mContext, "请选择选项",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {

                        // Records are matched by question title, not by id. Matching records are
                        // removed, then a new record with the current answer is appended.
                        for (int i = 0; i < mContext.questionInfos.size(); i++) {
                            if (mContext.questionInfos
                                    .get(i)
                                    .getQuestionTitle()
                                    .equals(dataItems
                                            .get(currentPosition)
                                            .getQuestionName())) {
                                mContext.questionInfos.remove(mContext.questionInfos
                                        .get(i));
                            }
                        }
                        mContext.questionInfos
                                .add(new SaveQuestionInfo(dataItems.get(
                                        currentPosition).getQuestionId(), dataItems
                                        .get(currentPosition).getQuestionType(),
                                        dataItems.get(currentPosition).getQuestionName(),
                                        dataItems.get(currentPosition)
                                                .getAnswer()));

                        mContext.setCurrentView(targetPosition);
                    }

                } else if (dataItems.get(currentPosition).getQuestionType()
                        .equals("2")) {
                    // Multi-choice pages are checked against multiSelectMap: no entry, or an empty
                    // list, blocks a forward move.
                    if ((!multiSelectMap.containsKey(currentPosition) && isNext)
                            || (multiSelectMap.get(currentPosition) != null
                            && multiSelectMap.get(Integer
                            .valueOf(currentPosition)).size() == 0 && isNext)) {
                        Toast.makeText(mContext, "请选择选项",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        SaveQuestionInfo temp = new SaveQuestionInfo(dataItems.get(
                                currentPosition).getQuestionId(), dataItems
                                .get(currentPosition).getQuestionType(),
                                dataItems.get(currentPosition).getQuestionName(),
                                dataItems.get(currentPosition)
                                        .getAnswer());
                        SaveQuestionInfo temp1 = null;
                        // Only the first record with the same title is found and removed before
                        // the new record is added.
                        for (SaveQuestionInfo s : mContext.questionInfos) {
                            String title = s.getQuestionTitle();
                            if (title.equals(temp.getQuestionTitle())) {
                                temp1 = s;
                                break;
                            }
                        }
                        mContext.questionInfos.remove(temp1);
                        mContext.questionInfos.add(temp);
                        mContext.setCurrentView(targetPosition);
                    }

                } else {
                    if ((!map.containsKey(currentPosition) && isNext)
                            || (map.get(currentPosition) != null
                            && !map.get(currentPosition) && isNext)) {
                        Toast.makeText(mContext, "请选择选项",
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        for (int i = 0; i < mContext.questionInfos.size(); i++) {
                            if (mContext.questionInfos
                                    .get(i)
                                    .getQuestionTitle()
                                    .equals(dataItems
                                            .get(currentPosition)
                                            .getQuestionName())) {
                                mContext.questionInfos.remove(mContext.questionInfos
                                        .get(i));
                            }
                        }
                        mContext.questionInfos
                                .add(new SaveQuestionInfo(dataItems.get(
                                        currentPosition).getQuestionId(), dataItems
                                        .get(currentPosition).getQuestionType(),
                                        dataItems.get(currentPosition).getQuestionName(),
                                        dataItems.get(currentPosition)
                                                .getAnswer()));
                        mContext.setCurrentView(targetPosition);
                    }
                }
                // Runs after the save above, so the submit prompt appears only once the last
                // page's answer has passed validation and been stored.
                if (targetPosition == dataItems.size()) {
                    //交卷
                    mContext.SumbitExam("交卷提醒", "是否确认提交考试",2);
                }
            }
        }
    }
}
