/*
 * Answers how many points a chapter costs and how many chapters are free for a given category and
 * book, using rules that arrive as JSON. pareseJson replaces the in-memory list and saves the JSON
 * through SPDataUtil. After a restart, getRules loads the list again from there on first use. Both
 * queries go through findRule, and both writers of mRules hold the class lock.
 */
package com.obnerel.commonsurport.componet.jifeng;

import android.content.Context;

import com.obnerel.commonsurport.MLog;
import com.obnerel.commonsurport.util.NullUtil;
import com.obnerel.commonsurport.util.SPDataUtil;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 积分规则(配置中的pointrule): [{"sortid":"2","bookid":"","score":20,"free":3},...]。
 * bookid相同的规则优先, 其次sortid相同且bookid为空的规则, 再次两者都为空的规则; 没有规则时不需要积分。
 */
public class JiFeng {
    private final static String TAG = JiFeng.class.getSimpleName();
    private final static String SP_KEY_POINTRULE = "pointrule";

    /**
     * Null means not loaded yet. The list is only ever replaced whole and never changed in place,
     * so findRule can iterate the list it got without holding the lock.
     */
    private static ArrayList<Rule> mRules = null;

    private static class Rule {
        String sortid;
        String bookid;
        int score;
        int free;
    }

    public JiFeng() {
    }

    /** 一章需要的积分 */
    public int queryScore(Context context, String sortId, String bookId) {
        Rule rule = findRule(context, sortId, bookId);
        return rule == null ? 0 : rule.score;
    }

    /** 免费的章节数 */
    public int queryFree(Context context, String sortId, String bookId) {
        Rule rule = findRule(context, sortId, bookId);
        // With no matching rule the answer is Integer.MAX_VALUE, so every chapter counts as free.
        return rule == null ? Integer.MAX_VALUE : rule.free;
    }

    public static JiFeng pareseJson(Context context, String json) {
        synchronized (JiFeng.class) {
            mRules = paraseRules(json);
        }
        // A null json is stored as an empty string, which paraseRules turns into an empty list on
        // a later reload.
        new SPDataUtil(context).saveStringValue(SP_KEY_POINTRULE, json == null ? "" : json);
        return new JiFeng();
    }

    private static synchronized ArrayList<Rule> getRules(Context context) {
        if (mRules == null) {
            mRules = paraseRules(new SPDataUtil(context).getStringValue(SP_KEY_POINTRULE));
        }
        return mRules;
    }

    private static ArrayList<Rule> paraseRules(String json) {
        ArrayList<Rule> rules = new ArrayList<Rule>();
        if (NullUtil.isNull(json)) {
            return rules;
        }
        try {
            JSONArray array = new JSONArray(json);
            // optString gives an empty string and optInt gives 0 for a missing key. If one entry
            // throws, the rules parsed before it are still returned.
            for (int i = 0; i < array.length(); i++) {
                Rule rule = new Rule();
                rule.sortid = array.getJSONObject(i).optString("sortid");
                rule.bookid = array.getJSONObject(i).optString("bookid");
                rule.score = array.getJSONObject(i).optInt("score");
                rule.free = array.getJSONObject(i).optInt("free");
                rules.add(rule);
            }
        } catch (Exception e) {
            MLog.w(TAG, "", e);
        }
        return rules;
    }

    private Rule findRule(Context context, String sortId, String bookId) {
        Rule sortRule = null;
        Rule defaultRule = null;
        // Example with rules A{sortid "2"}, B{both empty}, C{bookid "7"}: query ("2","7") returns
        // C even though C is last; ("2","8") returns A; ("3","8") returns B. Among category rules
        // and default rules, the first one in the list wins.
        for (Rule rule : getRules(context)) {
            if (!NullUtil.isNull(rule.bookid)) {
                if (rule.bookid.equals(bookId)) {
                    return rule;
                }
            } else if (NullUtil.isNull(rule.sortid)) {
                if (defaultRule == null) {
                    defaultRule = rule;
                }
            } else if (sortRule == null && rule.sortid.equals(sortId)) {
                sortRule = rule;
            }
        }
        return sortRule != null ? sortRule : defaultRule;
    }
}
