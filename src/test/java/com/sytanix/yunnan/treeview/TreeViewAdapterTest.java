/*
 * Builds a two-level tree under a root and drives TreeViewAdapter by binding a fresh view holder
 * and clicking it. Each click goes to the listener, and a node's children are inserted after it or
 * removed from view. The view type checked equals the node's level.
 */
package com.sytanix.yunnan.treeview;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** 栏目树：点一级栏目先回调再展开，子栏目成为新行；再点收起，展开过的下级一并隐藏。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TreeViewAdapterTest {

    private TreeNode node(String name, int level) {
        TreeNode node = new TreeNode(name);
        node.setLevel(level);
        return node;
    }

    /**
     * Binds a new holder first, since the click handler is attached while binding.
     */
    private void click(TreeViewAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void clickExpandsAndCollapses() {
        TreeNode root = TreeNode.root();
        TreeNode guide = node("学习指南", 0), faq = node("常见问题", 1), video = node("视频播放", 2);
        faq.addChild(video);
        guide.addChild(faq);
        root.addChild(guide);
        root.addChild(node("联系我们", 0));
        List<TreeNode> clicked = new ArrayList<>();
        TreeViewAdapter adapter = new TreeViewAdapter(RuntimeEnvironment.getApplication(), root, new MyNodeViewFactory(), clicked::add);

        // Only the two level-0 nodes show at first.
        assertEquals(2, adapter.getItemCount());
        click(adapter, 0);
        // Row 1 is now 常见问题; expanding it adds 视频播放, giving 4 rows.
        click(adapter, 1);
        assertEquals(4, adapter.getItemCount());
        // View type follows level: row 2 is 视频播放 at level 2, row 1 常见问题 at level 1.
        assertEquals(2, adapter.getItemViewType(2));
        assertEquals(1, adapter.getItemViewType(1));
        // Collapsing 学习指南 also hides 视频播放, though 常见问题 was left expanded.
        click(adapter, 0);
        assertEquals(2, adapter.getItemCount());
        // Row 1 is now 联系我们 at level 0.
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(3, clicked.size());
        // All three clicks reach the listener; the second was 常见问题.
        assertEquals(faq, clicked.get(1));
    }
}
