/*
 * Event config that keeps three lists of completion ids in its JSON node: announced, ignored and
 * issued. The add methods append to a list, and the getters read the stored array back as a set.
 * The remove methods rebuild a list from that set and write it back whole. cloneConfig copies the
 * node filtered by getPaths, which returns null here.
 */
package com.obrorio.android.rewards;

import com.obrorio.android.configuration.JsonInterface;
import com.obrorio.android.events.EventConfig;
import com.obrorio.android.flows.FlowFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class RewardEventConfig extends EventConfig {

    private static final String CONFIG_KEY_COMPLETION_IDS_IGNORED = "completion_ids_ignored";
    private static final String CONFIG_KEY_COMPLETION_IDS_ANNOUNCED = "completion_ids_announced";
    private static final String CONFIG_KEY_COMPLETION_IDS_ISSUED = "completion_ids_issued";

    public RewardEventConfig(JsonInterface json, FlowFactory flowFactory) {
        super(json, flowFactory);
    }

    /**
     * Duplicate values collapse into one, and the array order is lost.
     */
    private <T> Set<T> convertArrayToSet(T[] array) {
        Set<T> set = new HashSet<T>();
        for (T val : array) {
            set.add(val);
        }
        return set;
    }

    /**
     * completionId is a boxed Long, so remove(Object) is called and not remove(int index). Because
     * the input is a set, at most one element matches, and an id that is absent leaves the list
     * unchanged.
     */
    private Long[] removeCompletionId(Long completionId, Set<Long> completionIds) {
        ArrayList<Long> newArray = new ArrayList<Long>(completionIds);
        newArray.remove(completionId);
        return newArray.toArray(new Long[newArray.size()]);
    }

    /**
     * Duplicates are not checked here. The getters return sets, so a repeated id collapses when
     * read.
     */
    public void addAnnouncedCompletionId(long completionId) {
        node.appendArray(CONFIG_KEY_COMPLETION_IDS_ANNOUNCED, completionId);
    }

    public void addIgnoredCompletionId(long completionId) {
        node.appendArray(CONFIG_KEY_COMPLETION_IDS_IGNORED, completionId);
    }

    public void addIssuedCompletionId(long completionId) {
        node.appendArray(CONFIG_KEY_COMPLETION_IDS_ISSUED, completionId);
    }

    @Override
    public RewardEventConfig cloneConfig() {
        return new RewardEventConfig(node.cloneFiltered(getPaths()), getFlowFactory());
    }

    public Set<Long> getAnnouncedCompletionIds() {
        // A missing key gives an empty set.
        Long[] ids = node.getArray(CONFIG_KEY_COMPLETION_IDS_ANNOUNCED, new Long[0], Long.class);
        return convertArrayToSet(ids);
    }

    public Set<Long> getIgnoredCompletionIds() {
        Long[] ids = node.getArray(CONFIG_KEY_COMPLETION_IDS_IGNORED, new Long[0], Long.class);
        return convertArrayToSet(ids);
    }

    public Set<Long> getIssuedCompletionIds() {
        Long[] ids = node.getArray(CONFIG_KEY_COMPLETION_IDS_ISSUED, new Long[0], Long.class);
        return convertArrayToSet(ids);
    }

    @Override
    public JSONObject getPaths() {
        return null;
    }

    /**
     * The whole stored list is rewritten from a set, so it is also deduplicated and may be
     * reordered. For example, [4,2,4,9] with 2 removed is written back as 4 and 9 in set order.
     */
    public void removeIgnoredCompletionId(Long completionId) {
        Long[] answer = removeCompletionId(completionId, getIgnoredCompletionIds());
        node.setArray(CONFIG_KEY_COMPLETION_IDS_IGNORED, answer);
    }

    public void removeIssuedCompletionId(Long completionId) {
        Long[] answer = removeCompletionId(completionId, getIssuedCompletionIds());
        node.setArray(CONFIG_KEY_COMPLETION_IDS_ISSUED, answer);
    }

}
