package com.obrorio.android;

import java.util.HashMap;

/**
 * This class contains the shortcuts to the game events API.
 */
public class GameEvent extends Shortcut {
	/**
	 * Shortcuts for game events; levelStart and levelEnd also update the stored current level.
	 */
	public GameEvent(BaseObrorioManager obrorio) {
		super(obrorio);
	}

	/**
	 * Reports an experience change.
	 * 
	 * @param experience_gained a numeric value representing the experience
	 *        points gained in this experience change
	 */

	public ObrorioEvent experienceUpdate(Integer experience_gained) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		// The argument is sent under the key amount, not experience_gained.
		variables.put("amount", experience_gained);
		return createEvent("experience_update", variables);
	}
	
	/**
	 * Reports a game over.
	 * 
	 * @param is_first_time indicator if this is the first time a game over event
	 *        is reported for this level
	 */
	public ObrorioEvent gameOver(Boolean is_first_time) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("is_first_time", is_first_time);
		return createEvent("game_over", variables);
	}

	/**
	 * Reports that the game was paused.
	 * 
	 * @param is_first_time indicator if this is the first time a pause event is
	 *        reported for this level
	 */
	public ObrorioEvent gamePaused(Boolean is_first_time) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("is_first_time", is_first_time);
		return createEvent("game_paused", variables);
	}

	/**
	 * Reports that the game was resumed.
	 * 
	 * @param is_first_time indicator if this is the first time a game resumed
	 *        event is reported for this level
	 */
	public ObrorioEvent gameResumed(Boolean is_first_time) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("is_first_time", is_first_time);
		return createEvent("game_resumed", variables);
	}

	/**
	 * Use the below to retrieve the current level.
	 */
	public Integer getLevel() {
		// Reads the level from the static Obrorio state.
		return Obrorio.state.getLevel();
	}

	
	/**
	 * Reports the end of a level and stores it as the current level.
	 * 
	 * @param level the ID of the game level that just ended
	 * @param is_sucess user completed the level successfully
	 * @param is_failure user failed to complete the level
	 * @param is_first_time this is the first time the level performed
	 * @param duration represents the time spent in playing this level
	 * @param score the score that the user got as a result of this level
	 * @param score_rank the user's relative rank in comparison to similar users
	 */
	public ObrorioEvent levelEnd(Integer level, Boolean is_sucess, Boolean is_failure,
			Boolean is_first_time, Integer duration, Integer score, Integer score_rank) {

		HashMap<String, Object> variables = new HashMap<String, Object>();

		// setLevel takes an int, so a null level throws NullPointerException during unboxing here,
		// before any event is created.
		setLevel(level);
		// The key keeps the spelling is_sucessful, and the level itself is not put into the
		// variables; it is only stored.
		variables.put("is_sucessful", is_sucess);
		variables.put("is_failure", is_failure);
		variables.put("is_first_time", is_first_time);
		variables.put("duration", duration);
		variables.put("score", score);
		variables.put("score_rank", score_rank);

		return createEvent("level_end", variables);
	}

	/**
	 * Reports the start of a level and stores it as the current level.
	 * 
	 * @param level the ID of the game level that is about to start
	 * @param is_first_time this is the first time the level performed
	 */
	public ObrorioEvent levelStart(Integer level, Boolean is_first_time) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		// Like levelEnd, a null level fails on unboxing, and the level is stored rather than sent
		// in the event variables.
		setLevel(level);

		variables.put("is_first_time", is_first_time);
		return createEvent("level_start", variables);
	}

	/**
	 * Reports that a new game was started.
	 * 
	 * @param is_first_time indicator if this is the first time a new game event
	 *        is reported for this level
	 */
	public ObrorioEvent newGame(Boolean is_first_time) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("is_first_time", is_first_time);
		return createEvent("new_game", variables);
	}

	/**
	 * Stores the current level in game.
	 * 
	 * @param level current level in game
	 */
	public synchronized void setLevel(int level) {
		// Synchronized on this GameEvent instance only, so other instances or direct writers to
		// the state are not excluded.
		Obrorio.state.setLevel(level);
	}

	/**
	 * Reports the end of a tutorial.
	 * 
	 * @param id id of the tutorial
	 */
	public ObrorioEvent tutorialEnd(Integer id) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("id", id);
		return createEvent("tutorial_end", variables);
	}

	/**
	 * Reports the start of a tutorial.
	 * 
	 * @param id id of the tutorial 
	 * @param is_first_time indicator if this is the first time a tutorial start
	 *        event is reported
	 */
	public ObrorioEvent tutorialStart(Integer id, Boolean is_first_time) {
		HashMap<String, Object> variables = new HashMap<String, Object>();
		variables.put("id", id);
		variables.put("is_first_time", is_first_time);
		return createEvent("tutorial_start", variables);
	}
}
