/*
 * Holds the ranking reply: one row per ranked user with place, nickname, avatar, level and two int
 * flags.
 */
package online.quavazo.fishwriter.data.model;

import java.util.List;

/**
 * {"code":1,"msg":"","data":[{"sortIndex":1,"nickname":"","avatar":"","fishLevel":12,"isVp":1,"isMe":0}]}
 */
public class FishRankingResult {

    private int code;
    private String msg;
    private List<DataEntity> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Place given by the server, 1 in the sample; rows keep the order in which they arrive.
         */
        private int sortIndex;
        private String nickname;
        private String avatar;
        /**
         * Level number as sent, 12 in the sample.
         */
        private int fishLevel;
        /**
         * Flags are ints, 1 for yes, like LeaderboardUser.isVp.
         */
        private int isVp;
        /**
         * isMe uses the same int flag rule as isVp and marks the row of the asking user.
         */
        private int isMe;

        public int getSortIndex() {
            return sortIndex;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getFishLevel() {
            return fishLevel;
        }

        public int getIsVp() {
            return isVp;
        }

        public int getIsMe() {
            return isMe;
        }
    }
}
