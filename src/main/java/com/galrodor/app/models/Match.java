/*
 * Holds six strings passed from the constructor to matching getters without parsing, so the score
 * and both kick-off values keep whatever text form the caller supplied. All fields are final, so a
 * changed score needs a new Match.
 */
package com.galrodor.app.models;

/**
 * A live score row: the two teams, the score, the league and the two kick-off values.
 */
public class Match {

    private final String teamA;
    private final String teamB;
    private final String score;
    private final String league;
    /**
     * kickA and kickB are stored and returned separately; nothing here ties either one to a team.
     */
    private final String kickA;
    private final String kickB;

    public Match(String teamA, String teamB, String score, String league, String kickA, String kickB) {
        this.teamA = teamA;
        this.teamB = teamB;
        this.score = score;
        this.league = league;
        this.kickA = kickA;
        this.kickB = kickB;
    }

    public String getTeamA() {
        return teamA;
    }

    public String getTeamB() {
        return teamB;
    }

    public String getScore() {
        return score;
    }

    public String getLeague() {
        return league;
    }

    public String getKickA() {
        return kickA;
    }

    public String getKickB() {
        return kickB;
    }
}
