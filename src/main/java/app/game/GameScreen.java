/*
 * Runs one round of an egg-catching game as a libGDX Screen: eggs spawn on a timer in one of four
 * lanes, fall by a moveTo action, and count as caught when the per-frame check in updateBasket
 * finds them inside the basket. Uncaught eggs run EggDrop, which turns them into a fried egg,
 * takes a life and fades them out; losing the last life or reaching the target opens the result
 * panel, whose buttons replace this screen. The constructor creates the layer groups, show() fills
 * them, calls setupLevel and registers the touch and key listeners, and hide() resets then
 * disposes them. Score, miss count and all difficulty, lives and sound settings are statics shared
 * with GameConfig and other screens.
 */
package app.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.ArrayList;

import core.GameConfig;
import com.badlogic.gdx.math.Interpolation;
import ui.Egg;
import ui.HenAnimation;
import ui.UiFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Acts both as the Screen and as a key handler; show() puts it after the stage in an
 * InputMultiplexer, so keyDown sees key events that the stage's actors leave unhandled.
 */
public class GameScreen extends InputAdapter implements Screen {

    /**
     * Static, so it is not tied to one screen object; resetGame sets it back to zero, and
     * setupLevel and show() write its current value into scoreLabel.
     */
    public static int score;
    /**
     * Set by pause() and cleared by resume(); while true, render stops acting and spawning but
     * still draws the last frame.
     */
    boolean paused;
    /**
     * Eggs that have been spawned and not caught. A caught egg leaves this list at once, but a
     * landed egg stays in it until resetGame; the catch test still passes over it because it rests
     * at 0.10 of screen height, below the basket's bottom edge at 0.13.
     */
    public ArrayList<Egg> eggs;
    /**
     * One icon per remaining life, ordered left to right; a miss removes the last one and
     * addLifeIcon appends at the next free slot.
     */
    public ArrayList<Image> lifeIcons;
    /**
     * spawning turns true on the first touch of the play area and starts the timed spawns in
     * render; playing is set by setupLevel and enables the per-frame catch test.
     */
    public boolean spawning, playing;
    /**
     * lastSpawnTime is a System.currentTimeMillis() value; render compares it with spawnInterval
     * in milliseconds.
     */
    public long lastSpawnTime, startTime, pauseTime;
    public Image basket;
    /**
     * Left x positions of the four lanes, filled by show() as fractions of the screen width.
     */
    public float[] lanePositions;
    public Label scoreLabel, stageLabel, targetLabel, hintLabel;

    /**
     * Counts missed eggs of types 0 to 2; resetGame sets it back to zero.
     */
    public static int missCount;
    /**
     * X position that render passes to updateBasket every frame; touchDragged and setupLevel write
     * it, and resetGame sets it to -1.
     */
    public float basketX;
    private Stage stage;
    /**
     * Passed to every UiFactory call that loads a texture.
     */
    private AssetManager game;
    /**
     * The first four groups are added to the stage in the constructor, so later groups draw above
     * and are hit-tested before earlier ones; quitDialog, resultGroup and tutorialGroup are added
     * later still, so they sit above all of them. backgroundLayer lives on
     * GameConfig.backgroundStage, which render draws before the stage.
     */
    private Group overlayLayer, eggLayer, hudLayer, backgroundLayer, resultGroup, menuLayer;
    /**
     * eggType is the type of the latest spawned egg, 0 to 4; endlessLevel is score / 25 in endless
     * mode.
     */
    int eggType, endlessLevel;
    /**
     * While true, keyDown ignores ESC and BACK, so the quit dialog cannot be opened over the
     * tutorial, the result panel or itself.
     */
    private boolean inputLocked;
    public static GameScreen activeScreen;
    /**
     * Non-null only while the quit dialog is open; spawnEgg returns early during that time.
     */
    public Group quitDialog;
    /**
     * Non-null only while the first-level tutorial panel is shown; both its OK button and the
     * first touch on the play area null it.
     */
    public Group tutorialGroup;

    public GameScreen(Stage stage, AssetManager game) {
        this.stage = stage;
        this.game = game;

        // The order of these addActor calls fixes draw order: HUD at the bottom, then eggs and
        // basket, then overlays, then the back-button menu on top.
        stage.addActor(hudLayer = new Group());
        stage.addActor(eggLayer = new Group());
        stage.addActor(overlayLayer = new Group());
        backgroundLayer = new Group();
        GameConfig.backgroundStage.addActor(backgroundLayer);
        stage.addActor(menuLayer = new Group());
        // Points the static reference at the newest screen, so code holding it reaches the screen
        // that was built last.
        activeScreen = this;
    }

    // Accessors used by the listeners and runnables below.
    static Group getHudLayer(GameScreen screen) {
        return screen.hudLayer;
    }

    static Group getResultGroup(GameScreen screen) {
        return screen.resultGroup;
    }

    static Group getMenuLayer(GameScreen screen) {
        return screen.menuLayer;
    }

    static AssetManager getGame(GameScreen screen) {
        return screen.game;
    }

    static Stage getStage(GameScreen screen) {
        return screen.stage;
    }

    /**
     * Lets the nested runnables clear the result panel before they switch screens.
     */
    static void setResultGroup(GameScreen screen, Group group) {
        screen.resultGroup = group;
    }

    static void setInputLocked(GameScreen screen, boolean locked) {
        screen.inputLocked = locked;
    }

    /**
     * resetGame must run first because it calls eggLayer.clear(), and dispose() sets eggLayer to
     * null; in the other order the reset would throw a NullPointerException.
     */
    @Override
    public void hide() {
        resetGame();
        dispose();
    }

    /**
     * Clamps the requested x into [0, screenWidth - basket width] and then tests every egg for a
     * catch. Example with width 720 and basket width 216: x = 600 is at or past 504, so the basket
     * goes to 504; x = -5 goes to 0.
     */
    public void updateBasket(float x) {
        float w = GameConfig.screenWidth;
        if (x > 0.0f * w && x < w - basket.getWidth()) {
            basket.setX(x);
        } else if (x <= 0f) {
            basket.setX(0);
        } else if (x >= w - basket.getWidth()) {
            basket.setX(w - basket.getWidth());
        }
        // Stores the clamped value back, so render and touchDragged keep working from a position
        // the basket can really hold.
        basketX = basket.getX();

        for (int i = 0; i < eggs.size(); i++) {
            Egg egg = eggs.get(i);
            // An egg is caught only when it lies fully inside the basket horizontally (left edge
            // strictly right of the basket's left edge, right edge not past its right edge) and
            // its bottom edge is above the basket's bottom and no higher than its top.
            if (egg.getX() > basket.getX() && egg.getX() + egg.getWidth() <= basket.getX() + basket.getWidth() && egg.getY() > basket.getY() && egg.getY() <= basket.getY() + basket.getHeight()) {
                // Cancels the fall sequence, so EggDrop never runs for a caught egg and the catch
                // cannot also count as a miss.
                egg.clearActions();
                // A type 3 egg takes 2 points, or 1 when the score is 1, so the score never goes
                // below zero. At score 0 it takes nothing.
                if (egg.type == 3) {
                    score = score > 1 ? score - 2 : 0;
                    scoreLabel.setText(score + "");
                    if (!GameConfig.soundOff)
                        GameConfig.badSound.play();
                } else if (egg.type == 4 && lifeIcons.size() < GameConfig.lives) {
                    addLifeIcon();
                } else {
                    if (!GameConfig.soundOff)
                        GameConfig.catchSound.play();
                    // Types 0 and 1 score 1, type 2 scores 2, and type 4 scores 1 (reached only
                    // with full lives). Type 3 never gets here.
                    if (egg.type < 2) {
                        score = score + 1;
                    } else if (egg.type == 2) {
                        score = score + 2;
                    } else if (egg.type == 4) {
                        score = score + 1;
                    }
                    scoreLabel.setText(score + "");

                    // In endless mode each catch that leaves the score on an exact multiple of 20
                    // cuts the spawn gap by 0.2 s, down to 0.5 s at the least: 2.0 s becomes 1.8 s
                    // at 20 and 1.6 s at 40. A 2-point catch from 19 to 21 passes over 20 and
                    // makes no cut.
                    if (score % 20 == 0 && GameConfig.gameMode == 2) {
                        GameConfig.spawnInterval -= 0.2f;
                        if (GameConfig.spawnInterval <= 0.5f)
                            GameConfig.spawnInterval = 0.5f;
                    }

                    // Only story mode has a target; the resultGroup check keeps a second catch in
                    // the same frame from opening another panel.
                    if (isTargetReached() && resultGroup == null)
                        showResult(true);
                }
                // One endless level per 25 points, for example score 52 gives level 2.
                if (GameConfig.gameMode == 2)
                    endlessLevel = score / 25;
                // The egg leaves both the actor tree and the list, and i is stepped back so that
                // the element which moved into slot i is not skipped.
                egg.remove();
                eggs.remove(egg);
                i--;
            }
        }
    }

    /**
     * Expects eggs and lifeIcons to exist already, so it must not run before show() has set them up.
     */
    public void resetGame() {
        // Group.clear() also removes the layer's listeners, so the drag listener from
        // setupTouchDrag is gone after a reset.
        eggLayer.clear();
        if (scoreLabel != null)
            scoreLabel.setText("");

        if (hintLabel != null)
            hintLabel.setText("");
        if (targetLabel != null)
            targetLabel.setText("");
        for (int i = 0; i < eggs.size(); i++) {
            eggs.get(i).remove();
        }
        eggs.clear();
        for (int i = 0; i < lifeIcons.size(); i++) {
            lifeIcons.get(i).remove();
        }
        lifeIcons.clear();
        spawning = false;
        lastSpawnTime = pauseTime = startTime = 0;
        playing = false;
        basketX = -1;
        // Because these are statics, clearing them here means the next GameScreen starts from zero
        // points and zero misses.
        score = missCount = 0;
    }

    /**
     * Only types 0 to 2 count as misses. Each one plays the bad sound, adds to missCount and
     * removes the rightmost life icon; when the last icon is gone and no result panel is open yet,
     * the round ends as lost. For example, with 3 lives the third miss opens the loss panel.
     */
    public void onEggMissed(Egg egg) {
        if (egg.type < 3) {
            if (!GameConfig.soundOff)
                GameConfig.badSound.play();
            missCount = missCount + 1;
            if (lifeIcons.size() > 0) {
                Image life = lifeIcons.get(lifeIcons.size() - 1);
                life.remove();
                lifeIcons.remove(life);
            }
            if (lifeIcons.size() == 0 && resultGroup == null) {
                showResult(false);
            }
        }
    }

    /**
     * Creates one egg at the top of a random lane and starts its fall; render calls it on each
     * spawn interval and the first touch calls it once. No eggs spawn while the quit dialog is
     * open.
     */
    public void spawnEgg() {
        if (quitDialog != null)
            return;
        System.out.println("egg gen time is " + GameConfig.spawnInterval + "  life " + GameConfig.lives + "  " + lifeIcons.size());
        // nextInt(5) gives types 0 to 4, but at score 0 with every life present nextInt(3) limits
        // the choice to types 0 to 2. A new round therefore starts without score-taking or life
        // eggs until a point is scored or a life is lost.
        eggType = GameConfig.random.nextInt(lifeIcons.size() < GameConfig.lives || score > 0 ? 5 : 3);
        // The egg starts at 0.77 of screen height in a random lane, is 0.05 of the width wide and
        // 0.075 of the width tall, and takes its texture name from its type.
        Egg egg = UiFactory.egg(eggLayer, GameConfig.assetPrefix + "egg" + eggType + ".png", 0, 0, eggType, lanePositions[GameConfig.random.nextInt(lanePositions.length)], GameConfig.screenHeight * 0.77f, GameConfig.screenWidth * 0.05f, GameConfig.screenWidth * 0.075f, 1, true
            , Touchable.disabled, "", game);
        // Falls straight down to 0.10 of screen height over fallDuration seconds, then EggDrop
        // runs unless a catch has cleared this sequence first.
        egg.addAction(sequence(
            moveTo(egg.getX(), GameConfig.screenHeight * 0.10f, GameConfig.fallDuration),
            run(new EggDrop(this, egg))
        ));
        eggs.add(egg);
    }

    /**
     * Runs when an egg reaches the ground uncaught. It swaps in the fried-egg texture and a wider,
     * flatter size, counts the miss at once through LandAction, fades the egg out over 0.8 s and
     * then removes it from its layer through RemoveAction.
     */
    class EggDrop implements Runnable {

        final GameScreen screen;
        final Egg egg;

        EggDrop(GameScreen screen, Egg egg) {
            this.screen = screen;
            this.egg = egg;
        }

        @Override
        public void run() {
            egg.setDrawable(new SpriteDrawable(new Sprite(UiFactory.texture(GameConfig.assetPrefix + "fried" + 1 + ".png", GameScreen.this.game))));
            egg.setSize(GameConfig.screenWidth * 0.1f, GameConfig.screenWidth * 0.045f);
            // The miss and the land sound come before the fade, so a life icon is removed as the
            // egg lands rather than after it has faded.
            egg.addAction(sequence(
                    Actions.run(new LandAction(this)),
                    alpha(0, 0.8f),
                    Actions.run(new RemoveAction(this))

            ));

        }

        /**
         * Counts the miss for types 0 to 2 only; the land sound plays for every type that lands.
         */
        class LandAction implements Runnable {

            final EggDrop eggDrop;

            LandAction(EggDrop eggDrop) {
                this.eggDrop = eggDrop;
            }

            @Override
            public void run() {
                if (eggDrop.egg.type < 3)
                    screen.onEggMissed(eggDrop.egg);
                if (!GameConfig.soundOff)
                    GameConfig.landSound.play();
            }
        }

        /**
         * Takes the egg off the stage only; the eggs list keeps its reference until resetGame
         * clears it.
         */
        class RemoveAction implements Runnable {

            final EggDrop eggDrop;

            RemoveAction(EggDrop eggDrop) {
                this.eggDrop = eggDrop;
            }

            @Override
            public void run() {
                eggDrop.egg.remove();
            }
        }
    }

    /**
     * Builds and slides in the quit dialog with three buttons: Yes leaves the round, Sound toggles
     * sound, Not closes the dialog. While the dialog exists a second call does nothing, input
     * stays locked and the menu layer does not take touches. The dialog itself takes touches only
     * after it has finished sliding in.
     */
    public void showQuitDialog() {
        if (quitDialog == null) {
            inputLocked = true;

            quitDialog = new Group();
            stage.addActor(quitDialog);
            menuLayer.setTouchable(Touchable.disabled);
            quitDialog.setTouchable(Touchable.disabled);
            // Starts one scaled screen width to the left, out of view, and the action at the end
            // of this method slides it to x = 0.
            quitDialog.setPosition(-GameConfig.screenWidth * GameConfig.overlayScale, 0);

            // A transparent image twice the screen size, offset so it covers the whole view from
            // any slide position. It is touchable and unnamed, so it absorbs touches outside the
            // buttons while the listener ignores them.
            final Image overlay = UiFactory.image(quitDialog, GameConfig.assetPrefix + "transparent.png", -GameConfig.screenWidth * GameConfig.overlayScale, -GameConfig.screenHeight * GameConfig.overlayScale, GameConfig.screenWidth * 2.0f * GameConfig.overlayScale, GameConfig.screenHeight * 2.0f * GameConfig.overlayScale, 1, false, Touchable.enabled, null, game);

            UiFactory.createImage(quitDialog, GameConfig.assetPrefix + "dialog.png", Color.WHITE, GameConfig.screenWidth * 0.05f, GameConfig.screenHeight * 0.375f, GameConfig.screenWidth * 0.9f, GameConfig.screenWidth * .5f, 1, true, Touchable.disabled, null, game);
            UiFactory.label(quitDialog, " End Current Progress ? ", GameConfig.titleFont, Color.WHITE, GameConfig.screenWidth * 0.47f, GameConfig.screenHeight * .58f, GameConfig.screenWidth * 0.05f, 1, true, Touchable.disabled);
            String btnName[] = {"Yes", "Sound", "Not"};
            for (byte i = 0; i < 3; i++) {
                // Buttons sit at 0.1, 0.4 and 0.7 of the width. Each name is what the listener
                // dispatches on: "yes", "not", and for the middle one "son" or "soff" to match the
                // current sound setting.
                Image btn = UiFactory.image(quitDialog, GameConfig.assetPrefix + "playbtn.png", GameConfig.screenWidth * 0.1f + i * (GameConfig.screenWidth * 0.3f), GameConfig.screenHeight * 0.42f, GameConfig.screenWidth * 0.2f, GameConfig.screenWidth * 0.125f, 1, true, Touchable.enabled, (i == 1 ? (GameConfig.soundOff ? "soff" : "son") : btnName[i].toLowerCase()), game);
                Container<Label> playlbl = UiFactory.labelButton(quitDialog, btnName[i], GameConfig.scoreFont, Color.WHITE, btn.getX() + btn.getWidth() * 0.36f, btn.getY() + btn.getHeight() * 0.55f, GameConfig.screenWidth * 0.05f, true, Touchable.disabled, false, 2, "");
                // The label container is stored on the button so the listener can animate the
                // label with the button and recolour it on a sound toggle.
                btn.setUserObject(playlbl);
                if (i == 1 && GameConfig.soundOff) {
                    btn.setColor(Color.DARK_GRAY);
                    playlbl.getActor().setColor(Color.DARK_GRAY);
                }
            }

            // Only the first pointer is handled, and only hits on named actors count, so taps on
            // the overlay or on the dialog background do nothing.
            quitDialog.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, final float x, float y, int pointer, int button) {
                    if (pointer == 0) {
                        final Actor hit = quitDialog.hit(x, y, true);
                        if (hit != null && hit.getName() != null) {
                            // Touch stays off during the 0.2 s press animation so a double tap
                            // cannot trigger twice; the sound branches turn it back on, Yes leaves
                            // the screen, and Not removes the dialog.
                            quitDialog.setTouchable(Touchable.disabled);
                            if (!GameConfig.soundOff)
                                GameConfig.buttonSound.play();
                            Container<Label> lbl = (Container<Label>) hit.getUserObject();
                            if (lbl != null) {
                                lbl.addAction(sequence(
                                        scaleTo(.96f, .96f, .1f),
                                        scaleTo(1.0f, 1.0f, .1f)
                                ));
                            }
                            hit.addAction(sequence(
                                    scaleTo(.96f, .96f, .1f),
                                    scaleTo(1.0f, 1.0f, .1f),
                                    run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Yes fades both stages out for 0.35 s and back in for
                                            // 0.35 s. The screen switch runs between the stage's
                                            // two fades: level select in story mode (gameMode 1),
                                            // the main menu otherwise.
                                            if ("yes".equalsIgnoreCase(hit.getName())) {
                                                overlay.setVisible(false);
                                                GameConfig.backgroundStage.addAction(sequence(
                                                        Actions.fadeOut(.35f),
                                                        Actions.fadeIn(.35f)

                                                ));
                                                getStage(GameScreen.this).addAction(sequence(
                                                        Actions.fadeOut(.35f),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (GameConfig.gameMode == 1) {
                                                                    GameConfig.game.setScreen(new LevelSelectScreen(getStage(GameScreen.this), getGame(GameScreen.this)));
                                                                } else {
                                                                    GameConfig.game.setScreen(new MainMenuScreen(getStage(GameScreen.this), getGame(GameScreen.this)));
                                                                }
                                                            }
                                                        }),
                                                        Actions.fadeIn(.35f)

                                                ));
                                            } else if ("soff".equals(hit.getName())) {
                                                hit.setName("son");
                                                GameConfig.soundOff = false;
                                                hit.setColor(Color.WHITE);
                                                lbl.getActor().setColor(Color.WHITE);
                                                quitDialog.setTouchable(Touchable.childrenOnly);
                                            } else if ("son".equals(hit.getName())) {
                                                hit.setName("soff");
                                                GameConfig.soundOff = true;
                                                hit.setColor(Color.DARK_GRAY);
                                                lbl.getActor().setColor(Color.DARK_GRAY);
                                                quitDialog.setTouchable(Touchable.childrenOnly);
                                            } else {
                                                overlay.setVisible(false);
                                                quitDialog.addAction(sequence(
                                                        moveTo(-GameConfig.screenWidth * GameConfig.overlayScale, 0, .51f, Interpolation.swing),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (quitDialog != null) {
                                                                    quitDialog.clear();
                                                                    quitDialog.remove();
                                                                    quitDialog = null;
                                                                }
                                                                getMenuLayer(GameScreen.this).setTouchable(Touchable.childrenOnly);
                                                                setInputLocked(GameScreen.this, false);
                                                            }
                                                        })
                                                ));
                                            }
                                        }
                                    })
                            ));
                        }
                    }

                    // Returning false means this listener gets no touchDragged or touchUp for the
                    // touch; the tap is fully handled in touchDown.
                    return false;
                }
            });

            // Slides in over 0.51 s; only then is the overlay shown and touch allowed, so the
            // buttons cannot be pressed while they are moving.
            quitDialog.addAction(sequence(
                    moveTo(0, 0, .51f, Interpolation.swing),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            overlay.setVisible(true);
                            quitDialog.setTouchable(Touchable.childrenOnly);
                        }
                    })
            ));
        }

    }

    /**
     * Adds one life icon and plays the life sound, but only while fewer than GameConfig.lives
     * icons are shown. The icon goes at the slot just after the last remaining one. Example with
     * lives 3: the base is 0.755 of the width, so the icons sit at 0.755, 0.810 and 0.865, and
     * after one miss the next added icon fills 0.865 again.
     */
    public void addLifeIcon() {
        if (lifeIcons.size() < GameConfig.lives) {
            if (!GameConfig.soundOff)
                GameConfig.lifeSound.play();
            Image life = UiFactory.image(hudLayer, GameConfig.assetPrefix + "life.png", GameConfig.screenWidth * (GameConfig.lives == 1 ? 0.805f : GameConfig.lives == 2 ? 0.780f : GameConfig.lives == 3 ? 0.755f : GameConfig.lives == 4 ? 0.730f : 0.705f) + (lifeIcons.size() * (GameConfig.screenWidth * 0.055f)), GameConfig.screenHeight * 0.9f, GameConfig.screenWidth * 0.05f, GameConfig.screenWidth * 0.05f, 1, true, Touchable.disabled, "play", game);
            lifeIcons.add(life);
        }
    }

    /**
     * Sets the difficulty and builds the HUD for a new round. It needs the basket and labels, so
     * it must run after show() has created them.
     */
    public void setupLevel() {
        // Story mode scales difficulty from the 0-based level. Lives are (int)(2 + level × 0.15),
        // capped at 5: level 0 gives 2, level 7 gives 3, level 20 gives 5. At level 10 the fall
        // takes 1.8 s and the spawn gap is 1.7 s. The target is 10 + 5 × level plus a random
        // 0..level, so level 2 asks for 20 to 22 points.
        if (GameConfig.gameMode == 1) {
            GameConfig.lives = (int) (2 + GameConfig.currentLevel * 0.15f);
            if (GameConfig.lives > 5)
                GameConfig.lives = 5;
            // maxLives records the starting number of lives for this round.
            GameConfig.maxLives = GameConfig.lives;
            GameConfig.fallDuration = 2.0f - GameConfig.currentLevel * 0.02f;
            GameConfig.spawnInterval = 2.0f - GameConfig.currentLevel * 0.03f;
            GameConfig.targetScore = 10 + GameConfig.currentLevel * 5 + GameConfig.random.nextInt(GameConfig.currentLevel + 1);
        } else {
            // Endless mode always starts with 5 lives; with endlessLevel 0 both the fall time and
            // the spawn gap are 2.0 s, and later catches shorten the gap in updateBasket.
            GameConfig.lives = 5;
            GameConfig.maxLives = 5;
            GameConfig.fallDuration = 2.0f - endlessLevel * 0.03f;
            GameConfig.spawnInterval = 2.0f - endlessLevel * 0.1f;
        }
        playing = true;
        // Centres the basket: (width − basket width) / 2. The first playing frame in render moves
        // the basket there.
        basketX = GameConfig.screenWidth * 0.5f - basket.getWidth() / 2.0f;

        scoreLabel.setText("" + score);

        if (GameConfig.gameMode == 1)
            stageLabel.setText("Stage " + (GameConfig.currentLevel + 1));
        else
            stageLabel.setText("# ENDLESS");

        // targetLabel exists only in story mode, because show() creates it only when gameMode is
        // 1.
        if (GameConfig.gameMode == 1)
            targetLabel.setText("" + GameConfig.targetScore);

        // Builds the full row of life icons, with the same spacing as addLifeIcon.
        for (int i = 0; i < GameConfig.lives; i++) {
            Image life = UiFactory.image(hudLayer, GameConfig.assetPrefix + "life.png", GameConfig.screenWidth * (GameConfig.lives == 1 ? 0.805f : GameConfig.lives == 2 ? 0.780f : GameConfig.lives == 3 ? 0.755f : GameConfig.lives == 4 ? 0.730f : 0.705f) + (i * (GameConfig.screenWidth * 0.055f)), GameConfig.screenHeight * 0.9f, GameConfig.screenWidth * 0.05f, GameConfig.screenWidth * 0.05f, 1, true, Touchable.disabled, "play", game);
            lifeIcons.add(life);
        }
    }

    /**
     * Always false in endless mode, so endless rounds end only by losing every life.
     */
    public boolean isTargetReached() {
        return GameConfig.gameMode == 1 && score >= GameConfig.targetScore;
    }

    /**
     * Opens the result panel once per round. It clears the egg layer, plays the result sound,
     * advances and saves progress on a story win, and slides the panel down from above. It then
     * offers Home and Next/Retry, and either one replaces this screen. While resultGroup is
     * non-null, render stops spawning and the drag listener ignores touches.
     */
    public void showResult(final boolean won) {
        if (resultGroup != null)
            return;
        resultGroup = new Group();
        stage.addActor(resultGroup);
        inputLocked = true;
        resultGroup.setPosition(0, GameConfig.screenHeight * GameConfig.overlayScale);
        // Removes the falling eggs, the basket and the touch area from the stage, along with the
        // drag listener, so no catch or miss can follow the result.
        eggLayer.clear();
        // Endless mode plays the win sound even though it always arrives here with won false,
        // since running out of lives is its only ending.
        if(!GameConfig.soundOff&&(won || GameConfig.gameMode == 2))
            GameConfig.winSound.play();
        else if(!GameConfig.soundOff&&!won)
            GameConfig.loseSound.play();
        menuLayer.setTouchable(Touchable.disabled);
        final Image bg = UiFactory.image(resultGroup, GameConfig.assetPrefix + "transparent.png", -GameConfig.screenWidth * GameConfig.overlayScale, -GameConfig.screenHeight * GameConfig.overlayScale, GameConfig.screenWidth * 2.0f * GameConfig.overlayScale, GameConfig.screenHeight * 2.0f * GameConfig.overlayScale, 1, false, Touchable.disabled, "play", game);
        UiFactory.image(resultGroup, GameConfig.assetPrefix + "dialog.png", GameConfig.screenWidth * .1f, GameConfig.screenHeight * 0.45f, GameConfig.screenWidth * .8f, GameConfig.screenWidth * .4f, 1, true, Touchable.disabled, "passbg", game);
        // Built before currentLevel is advanced below, so the label shows the stage that was just
        // played.
        UiFactory.label(resultGroup, "Stage  "+ (GameConfig.currentLevel + 1), GameConfig.titleFont, GameConfig.textColor, GameConfig.screenWidth * .475f, GameConfig.screenHeight * .7f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);
        UiFactory.label(resultGroup, won ? "Target Completed" : "Target Not Completed", GameConfig.titleFont, GameConfig.textColor, GameConfig.screenWidth * .485f, GameConfig.screenHeight * .635f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);
        // A win moves to the next level and unlocks it if it is new, then saves; on the last level
        // nothing advances. A loss leaves currentLevel alone, which is why both Next and Retry can
        // simply build a new GameScreen.
        if (won && GameConfig.currentLevel + 1 < GameConfig.levelCount) {
            GameConfig.currentLevel++;
            if (GameConfig.currentLevel > GameConfig.unlockedLevel)
                GameConfig.unlockedLevel++;
            GameConfig.saveProgress();
        }
        Image play1 = UiFactory.image(resultGroup, GameConfig.assetPrefix + "playbtn.png", GameConfig.screenWidth * .1f, GameConfig.screenHeight * 0.45f, GameConfig.screenWidth * 0.3f, GameConfig.screenWidth * .15f, 1, true, Touchable.enabled, "home", game);
        Container<Label> playlbl1 = UiFactory.labelButton(resultGroup, "Home", GameConfig.titleFont, Color.WHITE, play1.getX() + play1.getWidth() * 0.4f, play1.getY() + play1.getHeight() * 0.6f, GameConfig.screenWidth * 0.05f, true, Touchable.disabled, false, 2, "");
        play1.setUserObject(playlbl1);
        // Named "next" whether it reads Next or Retry; the listener treats every name other than
        // "home" the same way.
        Image play2 = UiFactory.image(resultGroup, GameConfig.assetPrefix + "playbtn.png", GameConfig.screenWidth * .6f, GameConfig.screenHeight * 0.45f, GameConfig.screenWidth * 0.3f, GameConfig.screenWidth * .15f, 1, true, Touchable.enabled, "next", game);
        Container<Label> playlbl2 = UiFactory.labelButton(resultGroup, won ? "Next" : "Retry", GameConfig.titleFont, Color.WHITE, play2.getX() + play2.getWidth() * 0.4f, play2.getY() + play2.getHeight() * 0.6f, GameConfig.screenWidth * 0.05f, true, Touchable.disabled, false, 2, "");
        play2.setUserObject(playlbl2);
        // Waits 0.25 s, then slides into place over 0.41 s.
        resultGroup.addAction(sequence(
                delay(0.25f),
                moveTo(0, 0, .41f, Interpolation.swing),
                run(new Runnable() {
                    @Override
                    public void run() {
                        bg.setVisible(true);
                        // When a session exists, nextInt(3) == 1 shows an ad on about one result
                        // in three.
                        if(GameConfig.game.session!=null&&GameConfig.random.nextInt(3)==1)
                            GameConfig.game.session.showAd();
                        // The listener is attached only after the slide, so taps during the
                        // animation do nothing.
                        getResultGroup(GameScreen.this).addListener(new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                if (pointer == 0) {
                                    final Actor hit = getResultGroup(GameScreen.this).hit(x, y, true);
                                    if (hit != null && hit.getName() != null) {
                                        if (!GameConfig.soundOff)
                                            GameConfig.buttonSound.play();
                                        // Turns off touch during the press animation so the panel
                                        // cannot start two screen switches.
                                        getResultGroup(GameScreen.this).setTouchable(Touchable.disabled);
                                        Container<Label> lbl = (Container<Label>) hit.getUserObject();
                                        if (lbl != null) {
                                            lbl.addAction(sequence(
                                                    scaleTo(.95f, .95f, .1f),
                                                    scaleTo(1.0f, 1.0f, .1f)
                                            ));
                                        }
                                        hit.addAction(sequence(
                                                scaleTo(.95f, .95f, .1f),
                                                scaleTo(1.0f, 1.0f, .1f),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        bg.setVisible(false);
                                                        if ("home".equalsIgnoreCase(hit.getName())) {
                                                            GameConfig.backgroundStage.addAction(sequence(
                                                                    Actions.fadeOut(.35f),
                                                                    Actions.fadeIn(.35f)

                                                            ));
                                                            getStage(GameScreen.this).addAction(sequence(
                                                                    Actions.fadeOut(.35f),
                                                                    Actions.run(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // The panel is removed and nulled before the new
                                                                            // screen is set, so the null check in dispose()
                                                                            // skips it.
                                                                            if (getResultGroup(GameScreen.this) != null) {
                                                                                getResultGroup(GameScreen.this).clear();
                                                                                getResultGroup(GameScreen.this).remove();
                                                                                setResultGroup(GameScreen.this, null);
                                                                            }
                                                                            GameConfig.game.setScreen(new MainMenuScreen(getStage(GameScreen.this), getGame(GameScreen.this)));
                                                                        }
                                                                    }),
                                                                    Actions.fadeIn(.35f)

                                                            ));

                                                        } else {
                                                            GameConfig.backgroundStage.addAction(sequence(
                                                                    Actions.fadeOut(.35f),
                                                                    Actions.fadeIn(.35f)

                                                            ));
                                                            getStage(GameScreen.this).addAction(sequence(
                                                                    Actions.fadeOut(.35f),
                                                                    Actions.run(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            if (getResultGroup(GameScreen.this) != null) {
                                                                                getResultGroup(GameScreen.this).clear();
                                                                                getResultGroup(GameScreen.this).remove();
                                                                                setResultGroup(GameScreen.this, null);
                                                                            }
                                                                            // A fresh GameScreen on the same stage and
                                                                            // AssetManager; it reads the current currentLevel,
                                                                            // already advanced on a win.
                                                                            GameConfig.game.setScreen(new GameScreen(getStage(GameScreen.this), getGame(GameScreen.this)));
                                                                        }
                                                                    }),
                                                                    Actions.fadeIn(.35f)

                                                            ));
                                                        }
                                                    }
                                                })
                                        ));
                                    }
                                }

                                return false;
                            }
                        });
                    }
                })
        ));
    }

    /**
     * Attaches the play-area listener to eggLayer. The first touch spawns an egg at once, starts
     * the spawn timer and, on the first level, closes the tutorial if it is still open. Dragging
     * moves the basket, and both handlers do nothing once the result panel exists.
     */
    public void setupTouchDrag() {
        eggLayer.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0 && getResultGroup(GameScreen.this) == null) {
                    if (!spawning) {
                        spawnEgg();
                        spawning = true;
                        lastSpawnTime = System.currentTimeMillis();
                        // The null check matters because the tutorial's OK button may already have
                        // removed the panel.
                        if (GameConfig.currentLevel == 0 && tutorialGroup != null) {
                            tutorialGroup.clear();
                            tutorialGroup.remove();
                            tutorialGroup = null;
                            setInputLocked(GameScreen.this, false);
                        }
                    }
                }
                // Returning true claims the touch, which is what makes this listener receive the
                // touchDragged calls that follow.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer == 0 && getResultGroup(GameScreen.this) == null) {
                    float w = GameConfig.screenWidth;
                    if (x > 0.0f * w && x < w - basket.getWidth()) {
                        basket.setX(x);
                    } else if (x <= 0f) {
                        basket.setX(0);
                    } else if (x >= w - basket.getWidth()) {
                        basket.setX(w - basket.getWidth());
                    }
                    // Storing the clamped x keeps the basket where the finger left it, because
                    // render keeps calling updateBasket with basketX.
                    basketX = basket.getX();
                }
            }
        });
    }

    @Override
    public void resume() {
        paused = false;

    }

    @Override
    public void pause() {
        paused = true;

    }

    /**
     * Builds the whole round. It creates the lists and lane positions, lays out the background,
     * HUD, touch area, basket and hens, then calls setupLevel, which needs the basket and labels.
     * After that it adds the back button, the tutorial on level 0, and the touch and key input. It
     * must run before resetGame or updateBasket, which read the lists it creates.
     */
    @Override
    public void show() {
        if (GameConfig.game.session != null) {
            GameConfig.game.session.refresh(false, true);
        }
        eggs = new ArrayList<Egg>();
        lifeIcons = new ArrayList<Image>();
        final float w = GameConfig.screenWidth;
        // With a 720-wide screen the lanes start at x = 108, 259.2, 410.4 and 561.6.
        lanePositions = new float[]{0.15f * w, 0.36f * w, 0.57f * w, 0.78f * w};

        UiFactory.background(backgroundLayer, GameConfig.assetPrefix + "bg.jpg", GameConfig.textColor, 0, 0, w, GameConfig.screenHeight, 1, true, Touchable.disabled, game);

        UiFactory.background(hudLayer, GameConfig.assetPrefix + "bt.png", GameConfig.textColor, 0, 0, w, GameConfig.screenHeight * 0.1f, 1, true, Touchable.disabled, game);
        // A touchable sprite the size of the screen; it gives eggLayer a hit target everywhere, so
        // the drag listener receives touches anywhere on the play area.
        UiFactory.sprite(eggLayer, GameConfig.assetPrefix + "zero.png", 0, 0, w, GameConfig.screenHeight, 1, 1, true, Touchable.enabled, game);
        UiFactory.sprite(hudLayer, GameConfig.assetPrefix + "rbtn.png", GameConfig.screenWidth * 0.140f, GameConfig.screenHeight * 0.9f, GameConfig.screenWidth * 0.22f, GameConfig.screenWidth * 0.11f, 1, 1, true, Touchable.disabled, game);
        UiFactory.label(hudLayer, "Score", GameConfig.scoreFont, GameConfig.textColor, GameConfig.screenWidth * 0.24f, GameConfig.screenHeight * 0.985f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);
        scoreLabel = UiFactory.label(hudLayer, score + "", GameConfig.scoreFont, GameConfig.textColor, GameConfig.screenWidth * 0.24f, GameConfig.screenHeight * 0.955f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);
        if (GameConfig.gameMode == 1) {
            UiFactory.sprite(hudLayer, GameConfig.assetPrefix + "rbtn.png", GameConfig.screenWidth * 0.420f, GameConfig.screenHeight * 0.9f, GameConfig.screenWidth * 0.22f, GameConfig.screenWidth * 0.11f, 1, 1, true, Touchable.disabled, game);
            UiFactory.label(hudLayer, "Target", GameConfig.scoreFont, GameConfig.textColor, GameConfig.screenWidth * 0.52f, GameConfig.screenHeight * 0.985f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);
            targetLabel = UiFactory.label(hudLayer, "", GameConfig.scoreFont, GameConfig.textColor, GameConfig.screenWidth * 0.52f, GameConfig.screenHeight * 0.955f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);
        }
        UiFactory.sprite(hudLayer, GameConfig.assetPrefix + "rbtn.png", GameConfig.screenWidth * 0.670f, GameConfig.screenHeight * 0.899f, GameConfig.screenWidth * 0.33f, GameConfig.screenWidth * 0.121f, 1, 1, true, Touchable.disabled, game);

        UiFactory.label(hudLayer, "Life", GameConfig.scoreFont, GameConfig.textColor, GameConfig.screenWidth * 0.83f, GameConfig.screenHeight * 0.990f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);
        stageLabel = UiFactory.label(hudLayer, "", GameConfig.scoreFont, GameConfig.textColor, GameConfig.screenWidth * 0.475f, GameConfig.screenHeight * 1.025f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);
        // The basket's y never changes after this, so every catch happens at 0.13 of screen
        // height.
        basket = UiFactory.image(eggLayer, GameConfig.assetPrefix + "basket.png", GameConfig.screenWidth * 0.3f, GameConfig.screenHeight * 0.13f, GameConfig.screenWidth * 0.3f, GameConfig.screenWidth * 0.15f, 1, true, Touchable.disabled, "lowerbound", game);
        hintLabel = UiFactory.label(hudLayer, "", GameConfig.scoreFont, GameConfig.textColor, GameConfig.screenWidth * 0.5f, GameConfig.screenHeight * 0.184f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);

        UiFactory.image(hudLayer, GameConfig.assetPrefix + "wood.png", -GameConfig.screenWidth * 0.01f, GameConfig.screenHeight * 0.775f, GameConfig.screenWidth * 1.02f, GameConfig.screenWidth * 0.05f, 1, true, Touchable.disabled, null, game);

        // Four hens across the top at 0.08 + i × 0.23 of the width, alternating between two
        // textures through i % 2.
        for (int i = 0; i < 4; i++) {
            new HenAnimation(hudLayer, UiFactory.texture(GameConfig.assetPrefix + "hen" + i % 2 + ".png", game), 0.1f + i * 0.05f, 7, GameConfig.screenWidth * 0.08f + GameConfig.screenWidth * i * 0.23f, GameConfig.screenHeight * 0.7825f, GameConfig.screenWidth * 0.15f, GameConfig.screenWidth * 0.15f, i > 1, false);
        }
        // Runs after the basket and labels exist, since it reads the basket's width and writes to
        // the labels.
        setupLevel();
        final Image back = UiFactory.image(menuLayer, GameConfig.assetPrefix + "playbtn.png", GameConfig.screenWidth * 0f, GameConfig.screenHeight * 0.94f, GameConfig.screenWidth * 0.15f, GameConfig.screenWidth * 0.1f, 1, true, Touchable.enabled, "back", game);
        Container<Label> backlbl = UiFactory.labelButton(menuLayer, "Back", GameConfig.backFont, Color.WHITE, back.getX() + back.getWidth() * 0.325f, back.getY() + back.getHeight() * 0.51f, GameConfig.screenWidth * 0.05f, true, Touchable.disabled, false, 2, "");
        back.setUserObject(backlbl);
        // Only the named back button does anything: it locks input, turns off menu and HUD touch,
        // plays the press animation and opens the quit dialog.
        menuLayer.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, final float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    final Actor hit = getMenuLayer(GameScreen.this).hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        setInputLocked(GameScreen.this, true);
                        getMenuLayer(GameScreen.this).setTouchable(Touchable.disabled);
                        getHudLayer(GameScreen.this).setTouchable(Touchable.disabled);
                        if (!GameConfig.soundOff)
                            GameConfig.buttonSound.play();
                        Container<Label> lbl = (Container<Label>) hit.getUserObject();
                        if (lbl != null) {
                            lbl.addAction(sequence(
                                    scaleTo(.95f, .95f, .1f),
                                    scaleTo(1.0f, 1.0f, .1f)
                            ));
                        }
                        hit.addAction(sequence(
                                scaleTo(.95f, .95f, .1f),
                                scaleTo(1.0f, 1.0f, .1f),
                                run(new Runnable() {
                                    @Override
                                    public void run() {
                                        if ("back".equalsIgnoreCase(hit.getName())) {
                                            showQuitDialog();
                                        }
                                    }
                                })
                        ));
                    }

                }

                return false;
            }
        });
        // The tutorial panel appears only on the first level. Key input stays locked until OK is
        // pressed or a touch on the play area closes the panel.
        if (GameConfig.currentLevel == 0) {
            inputLocked = true;
            tutorialGroup = new Group();
            stage.addActor(tutorialGroup);
            tutorialGroup.setPosition(-GameConfig.screenWidth * GameConfig.overlayScale, 0);
           // Kept hidden until the slide ends, then shown so it blocks touches behind the panel.
           final Image overlay = UiFactory.image(tutorialGroup, GameConfig.assetPrefix + "transparent.png", -GameConfig.screenWidth * GameConfig.overlayScale, -GameConfig.screenHeight * GameConfig.overlayScale, GameConfig.screenWidth * 2.0f * GameConfig.overlayScale, GameConfig.screenHeight * 2.0f * GameConfig.overlayScale, 1, false, Touchable.enabled, null, game);
            UiFactory.image(tutorialGroup, GameConfig.assetPrefix + "dialog.png", GameConfig.screenWidth * .075f, GameConfig.screenHeight * 0.3f, GameConfig.screenWidth * .85f, GameConfig.screenHeight * .45f, 1, true, Touchable.disabled, null, game);
            UiFactory.image(tutorialGroup, GameConfig.assetPrefix + "egg0.png", GameConfig.screenWidth * 0.14f, GameConfig.screenHeight * .67f, GameConfig.screenWidth * 0.05f, GameConfig.screenWidth * 0.075f, 1, true, Touchable.disabled, "play", game);
            UiFactory.image(tutorialGroup, GameConfig.assetPrefix + "egg1.png", GameConfig.screenWidth * 0.21f, GameConfig.screenHeight * .67f, GameConfig.screenWidth * 0.05f, GameConfig.screenWidth * 0.075f, 1, true, Touchable.disabled, "play", game);
            UiFactory.label(tutorialGroup, "Collect & get Score + 1", GameConfig.scoreFont, GameConfig.textColor, GameConfig.screenWidth * .56f, GameConfig.screenHeight * .727f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);
            UiFactory.image(tutorialGroup, GameConfig.assetPrefix + "egg2.png", GameConfig.screenWidth * 0.14f, GameConfig.screenHeight * .58f, GameConfig.screenWidth * 0.05f, GameConfig.screenWidth * 0.075f, 1, true, Touchable.disabled, "play", game);
            UiFactory.label(tutorialGroup, "Collect & get  Score + 2", GameConfig.scoreFont, GameConfig.textColor, GameConfig.screenWidth * .56f, GameConfig.screenHeight * .637f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);
            UiFactory.image(tutorialGroup, GameConfig.assetPrefix + "egg3.png", GameConfig.screenWidth * 0.14f, GameConfig.screenHeight * .49f, GameConfig.screenWidth * 0.05f, GameConfig.screenWidth * 0.075f, 1, true, Touchable.disabled, "play", game);
            UiFactory.label(tutorialGroup, "Dangerous Score - 2", GameConfig.scoreFont, GameConfig.textColor, GameConfig.screenWidth * .56f, GameConfig.screenHeight * .547f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);
            UiFactory.image(tutorialGroup, GameConfig.assetPrefix + "egg4.png", GameConfig.screenWidth * 0.14f, GameConfig.screenHeight * .4f, GameConfig.screenWidth * 0.05f, GameConfig.screenWidth * 0.075f, 1, true, Touchable.disabled, "play", game);
            UiFactory.label(tutorialGroup, "Collect & get Life + 1 ", GameConfig.scoreFont, GameConfig.textColor, GameConfig.screenWidth * .56f, GameConfig.screenHeight * .457f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);
            UiFactory.label(tutorialGroup, "Move basket to start after OK button", GameConfig.scoreFont, GameConfig.textColor, GameConfig.screenWidth * .49f, GameConfig.screenHeight * .400f, GameConfig.screenWidth * 0.005f, 2, true, Touchable.disabled);
            final Image close = UiFactory.image(tutorialGroup, GameConfig.assetPrefix + "playbtn.png", GameConfig.screenWidth * .425f, GameConfig.screenHeight * 0.275f, GameConfig.screenWidth * 0.15f, GameConfig.screenWidth * 0.1f, 1, true, Touchable.enabled, "close", game);
            Container<Label> cllbl1 = UiFactory.labelButton(tutorialGroup, "OK", GameConfig.backFont, Color.WHITE, close.getX() + close.getWidth() * 0.325f, close.getY() + close.getHeight() * 0.51f, GameConfig.screenWidth * 0.05f, true, Touchable.disabled, false, 2, "");
            close.setUserObject(cllbl1);
            // Slides in over 0.5 s, shows the overlay, then waits 1 s before adding the listener,
            // so an early tap cannot dismiss the panel before it can be read.
            tutorialGroup.addAction(sequence(
                    moveTo(0, 0, .5f, Interpolation.swing),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            overlay.setVisible(true);
                        }
                    }),
                    delay(1f),
                    run(new Runnable() {
                        @Override
                        public void run() {
                            tutorialGroup.addListener(new InputListener() {
                                @Override
                                public boolean touchDown(InputEvent event, final float x, float y, int pointer, int button) {
                                    if (pointer == 0) {
                                        final Actor hit = tutorialGroup.hit(x, y, true);
                                        if (hit != null && hit.getName() != null) {
                                            // Turned off for the press animation so OK cannot be
                                            // triggered twice.
                                            tutorialGroup.setTouchable(Touchable.disabled);

                                            if (!GameConfig.soundOff)
                                                GameConfig.buttonSound.play();
                                            Container<Label> lbl = (Container<Label>) hit.getUserObject();
                                            if (lbl != null) {
                                                lbl.addAction(sequence(
                                                        scaleTo(.95f, .95f, .1f),
                                                        scaleTo(1.0f, 1.0f, .1f)
                                                ));
                                            }
                                            hit.addAction(sequence(
                                                    scaleTo(.95f, .95f, .1f),
                                                    scaleTo(1.0f, 1.0f, .1f),
                                                    Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if ("close".equalsIgnoreCase(hit.getName())) {
                                                                overlay.setVisible(false);
                                                                tutorialGroup.addAction(sequence(
                                                                        Actions.moveTo(-GameConfig.screenWidth * GameConfig.overlayScale, 0, .5f, Interpolation.swing),
                                                                        Actions.run(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                // A touch on the play area may already have removed
                                                                                // and nulled tutorialGroup through setupTouchDrag,
                                                                                // hence the check before clearing it.
                                                                                if (tutorialGroup != null) {
                                                                                    tutorialGroup.clear();
                                                                                    tutorialGroup.remove();
                                                                                    tutorialGroup = null;
                                                                                }
                                                                                setInputLocked(GameScreen.this, false);
                                                                            }
                                                                        })
                                                                ));
                                                            }
                                                        }
                                                    })
                                            ));
                                        }
                                    }

                                    return false;
                                }
                            });
                        }
                    })
            ));
        }
        this.setupTouchDrag();
        // The stage comes first, so UI actors get input before this screen's keyDown.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
        // Keeps the Android back key from going to the system, so keyDown can use it to open the
        // quit dialog.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resize(int width, int height) {
        // Updates the viewport for the new size, then puts the camera at a fixed point and applies
        // it with update().
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360f;
        stage.getCamera().position.y = 640f;
        stage.getCamera().update();
    }

    /**
     * Clears and detaches every group this screen created, along with their children, actions and
     * listeners. Each step is null-checked, so a second call does not throw. backgroundLayer is
     * removed from the background stage but its reference is kept.
     */
    public void dispose() {
        if (hudLayer != null) {
            hudLayer.clear();
            hudLayer.remove();
            hudLayer = null;
        }
        if (eggLayer != null) {
            eggLayer.clear();
            eggLayer.remove();
            eggLayer = null;
        }
        if (overlayLayer != null) {
            overlayLayer.clear();
            overlayLayer.remove();
            overlayLayer = null;
        }
        if (resultGroup != null) {
            resultGroup.clear();
            resultGroup.remove();
            resultGroup = null;
        }
        if (tutorialGroup != null) {
            tutorialGroup.clear();
            tutorialGroup.remove();
            tutorialGroup = null;
        }
        if (backgroundLayer != null) {
            backgroundLayer.clear();
            backgroundLayer.remove();
        }
        if(menuLayer!=null){
            menuLayer.clear();
            menuLayer.remove();
            menuLayer=null;
        }
        if(quitDialog!=null){
            quitDialog.clear();
            quitDialog.remove();
            quitDialog=null;
        }

        // Leaves key input unlocked for whatever uses this object next.
        inputLocked = false;
    }

    /**
     * Clears to black, advances both stages unless paused, fires the next spawn once spawnInterval
     * seconds have passed (1.7 s means 1700 ms), and runs the catch test while playing. Drawing
     * happens even when paused.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // clear the color buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!paused) {

            GameConfig.backgroundStage.act();
            stage.act();

            // No spawns once the result panel exists, and none until the first touch sets
            // spawning.
            if (spawning && getResultGroup(GameScreen.this) == null)
                if (System.currentTimeMillis() - lastSpawnTime >= GameConfig.spawnInterval * 1000) {
                    spawnEgg();
                    lastSpawnTime = System.currentTimeMillis();
                }
            if (playing) {
                // Running the catch test every frame means eggs are caught as they fall into a
                // still basket, not only when the basket moves.
                updateBasket(basketX);
            }
        }

        GameConfig.backgroundStage.draw();
        stage.draw();
    }

    /**
     * ESC or the Android back key opens the quit dialog unless input is locked. The lock is set
     * before the call so repeated presses do nothing until the dialog closes. Returning false
     * leaves the event unhandled.
     */
    @Override
    public boolean keyDown(int keycode) {
        // escape or back key
        if ((Input.Keys.ESCAPE == keycode || Input.Keys.BACK == keycode) && !inputLocked) {
            System.out.println("back pressed from main page");
            inputLocked = true;
            showQuitDialog();
        }
        return false;
    }

}
