package kr.co.callalin.npaccount.board.result.model;

/**
 * Writer of a legacy community thread.
 */
@Deprecated
public class NXToyCommunityUser {
}
