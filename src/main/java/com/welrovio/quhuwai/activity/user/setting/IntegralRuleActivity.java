/*
 * Shows a fixed list of question-and-answer pairs about points as a scrolling list. onCreate sets
 * the layout and title, then initView fills the list field with six ScoreRule entries and attaches
 * a ScoreRuleAdapter. The adapter reads that same list to size the rows and to bind each row's
 * question and answer text. Nothing is fetched, so the content changes only when the entries in
 * initView change.
 */
package com.welrovio.quhuwai.activity.user.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welrovio.quhuwai.R;
import com.welrovio.quhuwai.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分规则
 */
public class IntegralRuleActivity extends BaseActivity {
	/**
	 * Backing data shared with the adapter; every entry is added in initView before setAdapter, so
	 * the first layout already sees all six rows.
	 */
	private List<ScoreRule> list = new ArrayList<IntegralRuleActivity.ScoreRule>();
	private ListView list_lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		TextView actionbar_title = (TextView) findViewById(R.id.actionbar_title);
		actionbar_title.setText("积分规则");
		initView();

	}

	private void initView() {
		list_lv = (ListView) findViewById(R.id.list_lv);
		// The empty view appears only when getCount returns zero, which cannot happen while the
		// six fixed entries are added.
		list_lv.setEmptyView(findViewById(R.id.no_data_layout_ll));
		list.add(new ScoreRule("趣户外积分是什么?", "趣户外积分是趣户外平台对用户文明使用趣户外应用的回馈，用户发表趣发现或评论其他用户的趣发现即可获得分。"));
		list.add(new ScoreRule("趣户外积分如何获取?", "1. 成功发表一篇趣发现可获得100积分。\n2. 成功评论（首次）其他用户的趣发现可获得5积分。"));
		list.add(new ScoreRule("趣户外积分是否会清零?", "不会"));
		list.add(new ScoreRule("每天最多可以获得多少积分?", "1. 每个账号每天发表趣发现所得积分最高上限为500积分；\n2. 成功评论其他用户的趣发现所得积分无上限，但评论同一篇趣发现只得首次评论积分，回复评论不积分。"));
		list.add(new ScoreRule("趣户外积分在什么情况下被扣除?", "1. 删除已获得积分的趣发现，扣除相应的所得积分，如不足，则变为零。\n2. 删除已获得积分的评论，扣除相应的所得积分，如不足，则变为零。"));
		list.add(new ScoreRule("趣户外积分有什么作用?", "趣户外积分可以用来兑换实物礼品或虚拟奖励。"));
		ScoreRuleAdapter adapter = new ScoreRuleAdapter();
		list_lv.setAdapter(adapter);
	}

	/**
	 * Row count equals the list size, and getView binds rows directly by position, so it never
	 * calls getItem or getItemId.
	 */
	class ScoreRuleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A new row is inflated and its two TextViews are looked up once, then cached in a
			// Holder tag. A recycled row reads the tag back, so every newly created row must go
			// through setTag.
			if (convertView == null) {
				convertView = LayoutInflater.from(IntegralRuleActivity.this)
						.inflate(R.layout.score_rule_item_layout, null);
				TextView score_rule_item_question = (TextView) convertView
						.findViewById(R.id.score_rule_item_question);
				TextView score_rule_item_answer = (TextView) convertView
						.findViewById(R.id.score_rule_item_answer);
				holder = new Holder();
				holder.score_rule_item_answer = score_rule_item_answer;
				holder.score_rule_item_question = score_rule_item_question;
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Both texts are set on every call, replacing whatever a recycled row showed before.
			ScoreRule s = list.get(position);
			holder.score_rule_item_answer.setText(s.answer);
			holder.score_rule_item_question.setText(s.question);

			return convertView;
		}

	}

	/**
	 * Holds one row's question and answer views so binding skips findViewById.
	 */
	class Holder {
		TextView score_rule_item_question;
		TextView score_rule_item_answer;
	}

	class ScoreRule {
		String question;
		String answer;

		public ScoreRule(String question, String answer) {
			this.question = question;
			this.answer = answer;
		}
	}
}
