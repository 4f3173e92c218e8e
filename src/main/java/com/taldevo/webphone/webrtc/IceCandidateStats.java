/*
 * Reads ICE details from legacy WebRTC StatsReport arrays. It finds the selected candidate-pair id
 * in the googComponent reports, then looks up that googCandidatePair report and reads its
 * candidate-type values. The public getters return the first local or remote type, translated to
 * standard names, or test whether any type on the pair is relay.
 */
package com.taldevo.webphone.webrtc;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.StatsReport;

public class IceCandidateStats {
    private static final String GOOG_COMPONENT = "googComponent";
    private static final String GOOG_CANDIDATE_PAIR = "googCandidatePair";
    private static final String SELECTED_CANDIDATE_PAIR_ID = "selectedCandidatePairId";
    private static final String LOCAL_CANDIDATE_TYPE_REGEX = ".*[lL]ocal[cC]andidateType";
    private static final String REMOTE_CANDIDATE_TYPE_REGEX = ".*[rR]emote[cC]andidateType";
    private static final String CANDIDATE_TYPE_REGEX = ".*[cC]andidateType";
    private static final String RELAY = "relay";
    private static final String HOST = "host";
    private static final String STUN = "stun";
    private static final String SRFLX = "srflx";
    private static final String LOCAL = "local";

    public static boolean hasRelayCandidate(String candidatePairId, StatsReport[] reports) {
        // The broad pattern matches both local and remote type entries, so a relay on either side
        // counts. An unknown pair id gives null, which yields false.
        List<String> candidates = findCandidateTypes(candidatePairId, reports, CANDIDATE_TYPE_REGEX);
        if (candidates == null) {
            return false;
        }
        for (String candidate : candidates) {
            if (candidate.contains(RELAY)) {
                return true;
            }
        }
        return false;
    }

    private static String mapCandidateType(String candidateType) {
        // Translates legacy type names: 'local' becomes 'host' and 'stun' becomes 'srflx', while
        // 'relay' and any other name pass through unchanged.
        if (LOCAL.equals(candidateType)) {
            return HOST;
        }
        if (STUN.equals(candidateType)) {
            return SRFLX;
        }
        return candidateType;
    }

    private static List<String> findCandidateTypes(String candidatePairId, StatsReport[] reports, String keyPattern) {
        // Returns the values of the first pair report whose id matches, or null if no pair has
        // that id.
        for (StatsReport candidatePair : filterReportsByType(reports, GOOG_CANDIDATE_PAIR)) {
            if (candidatePairId.equals(candidatePair.id)) {
                return getValuesMatching(candidatePair, keyPattern);
            }
        }
        return null;
    }

    public static String getLocalCandidateType(String candidatePairId, StatsReport[] reports) {
        List<String> values = findCandidateTypes(candidatePairId, reports, LOCAL_CANDIDATE_TYPE_REGEX);
        return firstCandidateType(values);
    }

    public static List<String> getValuesMatching(@NonNull StatsReport report, @NonNull String regex) {
        List<String> values = new ArrayList<>();
        for (StatsReport.Value statsReportValue : report.values) {
            // String.matches tests the whole value name. A plain name such as
            // selectedCandidatePairId therefore matches only exactly, and the candidate-type
            // patterns need their leading .* to allow a prefix.
            if (statsReportValue.name.matches(regex)) {
                values.add(statsReportValue.value);
            }
        }
        return values;
    }

    public static String getRemoteCandidateType(String candidatePairId, StatsReport[] reports) {
        List<String> values = findCandidateTypes(candidatePairId, reports, REMOTE_CANDIDATE_TYPE_REGEX);
        return firstCandidateType(values);
    }

    public static List<StatsReport> filterReportsByType(@NonNull StatsReport[] reports, @NonNull String reportType) {
        List<StatsReport> reportList = new ArrayList<>();
        for (StatsReport report : reports) {
            if (reportType.equals(report.type)) {
                reportList.add(report);
            }
        }
        return reportList;
    }

    public static String getSelectedCandidatePairId(StatsReport[] reports) {
        String selectedCandidatePairId = null;
        for (StatsReport component : filterReportsByType(reports, GOOG_COMPONENT)) {
            // If several components report a selected pair, the last one in array order wins.
            List<String> list = getValuesMatching(component, SELECTED_CANDIDATE_PAIR_ID);
            if (list.size() > 0) {
                selectedCandidatePairId = list.get(0);
            }
        }
        return selectedCandidatePairId;
    }

    private static String firstCandidateType(List<String> values) {
        // A missing pair and a pair with no matching value both yield 'none'. Otherwise only the
        // first value counts, e.g. a first local type of 'stun' gives 'srflx'.
        if (values == null || values.isEmpty()) {
            return "none";
        }
        return mapCandidateType(values.get(0));
    }
}
