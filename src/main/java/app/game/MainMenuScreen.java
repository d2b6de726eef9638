/*
 * Builds and runs the game's main menu on a shared scene2d stage, with its backdrop on the
 * separate GameConfig background stage. show() lays out a title, an animated hen and four buttons.
 * Each button is an image named after its action and carries its label container as its user
 * object. A single touch listener on the menu group reads the name of the touched actor after a
 * press animation, then switches screen, toggles sound, or slides in an exit dialog. The busy flag
 * and the touchable states of the menu and dialog groups keep a second press from acting while an
 * animation or transition runs.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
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

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import core.GameConfig;
import common.GameSession;
import com.badlogic.gdx.assets.AssetManager;
import ui.HenAnimation;
import ui.UiFactory;

/**
 * Extends InputAdapter so the screen can sit after the stage in an input multiplexer and receive
 * the keys the stage does not consume.
 */
public class MainMenuScreen extends InputAdapter implements Screen {

    /**
     * The stage is passed in and shared: this screen adds its groups to it, and the next screens
     * are built with the same stage.
     */
    public Stage stage;
    
    /**
     * Passed to every UiFactory call to load textures, and handed on to the next screen.
     */
    public AssetManager assets;
    
    /**
     * Parent of the title, buttons, label containers and hen. Its touchable state is disabled
     * while a press or dialog is in progress and restored afterwards.
     */
    Group menuGroup;
    
    /**
     * While set, render still draws both stages but neither acts, so every action and animation
     * freezes.
     */
    boolean paused;
    
    /**
     * Set when a menu press or the exit dialog starts. It is cleared only by the final run action
     * of that flow, or by hide. keyDown uses it to choose between opening and closing the dialog.
     */
    boolean busy;
    
    /**
     * Non-null from showExitDialog until a slide-out run action removes it; showExitDialog's null
     * check stops a second dialog from being built.
     */
    Group exitDialog;
    
    /**
     * Kept on the background stage rather than on stage, so render draws it first and it sits
     * behind the menu.
     */
    private Group backgroundGroup;
    
    /**
     * Shown only after the dialog finishes sliding in, and hidden as soon as any close starts.
     */
    Image overlay;
    
    
    /**
     * Only creates and attaches the empty groups; their content is built in show().
     */
    public MainMenuScreen(Stage s, AssetManager assets) {
        this.stage = s;
        this.assets = assets;
        menuGroup = new Group();
        stage.addActor(menuGroup);
        backgroundGroup = new Group();
        GameConfig.backgroundStage.addActor(backgroundGroup);
    }

    /**
     * Runs the onHide hook, then clears busy and removes all three groups from their stages
     * through dispose, so none of the menu stays on the shared stages.
     */
    @Override
    public void hide() {
        onHide();
        busy = false;
        this.dispose();
    }
    
    /**
     * Empty hook that hide calls first; because the method is public and not final, a subclass can
     * override it.
     */
    public void onHide() {

    }

    
    /**
     * Builds the dialog off screen and slides it in. It does nothing while a dialog already
     * exists. The menu and the dialog both ignore touches until the slide-in ends.
     */
    public void showExitDialog(){
        if(exitDialog == null){
            busy = true;
            exitDialog = new Group();
            stage.addActor(exitDialog);
            menuGroup.setTouchable(Touchable.disabled);
            exitDialog.setTouchable(Touchable.disabled);
            // The dialog starts one scaled world width to the left, at x = -worldWidth *
            // unitScale, so the later moveTo(0, 0) slides it in from the left edge.
            exitDialog.setPosition(-GameConfig.worldWidth * GameConfig.unitScale, 0);
        
            // The overlay starts at minus one world size and spans two world sizes in each
            // direction, relative to the group. Once the group reaches (0, 0), it covers from -W
            // to +W horizontally and -H to +H vertically.
            overlay = UiFactory.image(
                    exitDialog, GameConfig.assetPrefix + "transparent.png", 
                    -GameConfig.worldWidth * GameConfig.unitScale, -GameConfig.worldHeight * GameConfig.unitScale, 
                    GameConfig.worldWidth * 2 * GameConfig.unitScale, GameConfig.worldHeight * 2 * GameConfig.unitScale, 1, 
                    false, Touchable.disabled, null, assets);
            UiFactory.createImage(
                        exitDialog, GameConfig.assetPrefix + "dialog.png", Color.WHITE, 0.1f * GameConfig.worldWidth, 
                        0.45f * GameConfig.worldHeight, 0.8f * GameConfig.worldWidth, 0.35f * GameConfig.worldWidth, 1, true, Touchable.disabled, null, assets);
            
            UiFactory.label(exitDialog, " Do You Want To Exit ? ", GameConfig.labelFont, Color.WHITE, GameConfig.worldWidth * 0.47f, GameConfig.worldHeight * 0.6f, GameConfig.worldWidth * 0.05f, 1, true, Touchable.disabled);
            
            // yes / no / rate buttons
            UiFactory.image(
                        exitDialog, GameConfig.assetPrefix + "playbtn.png", 
                        GameConfig.worldWidth * 0.1f, GameConfig.worldHeight * 0.46f, 
                        GameConfig.worldWidth * 0.25f, GameConfig.worldWidth * 0.135f, 1, true, Touchable.enabled, "yes", assets);
            UiFactory.label(exitDialog, "Yes", GameConfig.labelFont, Color.WHITE,
                             GameConfig.worldWidth * 0.1975f, GameConfig.worldHeight * 0.505f, GameConfig.worldWidth * 0.05f, 
                             1, true, Touchable.disabled);
            UiFactory.image(
                        exitDialog, GameConfig.assetPrefix + "playbtn.png", 
                        GameConfig.worldWidth * 0.65f, GameConfig.worldHeight * 0.46f, 
                        GameConfig.worldWidth * 0.25f, GameConfig.worldWidth * 0.135f, 1, true, Touchable.enabled, "no", assets);
            UiFactory.label(exitDialog, "No", GameConfig.labelFont, Color.WHITE,
                             GameConfig.worldWidth * 0.7475f, GameConfig.worldHeight * 0.505f, GameConfig.worldWidth * 0.05f, 
                             1, true, Touchable.disabled);
            // The three buttons sit at 0.1, 0.375 and 0.65 of the world width and are 0.25 wide.
            // 0.1 + 0.25 = 0.35 leaves a 0.025 gap before 0.375, and 0.375 + 0.25 = 0.625 leaves
            // the same gap before 0.65.
            UiFactory.image(
                        exitDialog, GameConfig.assetPrefix + "playbtn.png", 
                        GameConfig.worldWidth * 0.375f, GameConfig.worldHeight * 0.46f, 
                        GameConfig.worldWidth * 0.25f, GameConfig.worldWidth * 0.135f, 1, true, Touchable.enabled, "rate", assets);
            
            UiFactory.label(exitDialog, "Rate", GameConfig.labelFont, Color.WHITE,
                             GameConfig.worldWidth * 0.4725f, GameConfig.worldHeight * 0.505f, GameConfig.worldWidth * 0.05f, 
                             1, true, Touchable.disabled);
            
            // Only pointer 0 is handled. hit() takes the group-local touch point and returns the
            // deepest touchable child there. Only actors with a name react, and for these dialog
            // buttons the names are "yes", "no" and "rate". Returning false leaves the event
            // unconsumed.
            exitDialog.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(pointer == 0){
                        final Actor target = exitDialog.hit(x, y, true);

                        if(target != null && target.getName() != null){
                            
                            // Disabling the dialog at once means a second tap during the press
                            // animation cannot start another close.
                            exitDialog.setTouchable(Touchable.disabled);
                            if(!GameConfig.soundOff){
                                GameConfig.buttonSound.play();
                            }
                            
                            // The press shrinks the button for 0.1 s and restores it for 0.1 s, so
                            // the choice takes effect about 0.2 s after the touch.
                            target.addAction(Actions.sequence(Actions.scaleTo(0.96f, 0.96f, 0.1f), Actions.scaleTo(1, 1, 0.1f),
                                        Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        overlay.setVisible(false);
                                        if("yes".equals(target.getName())){
                                            // The background stage fades in parallel with the main
                                            // stage. The app exits only from the main stage's run
                                            // action, after both 0.25 s fades.
                                            GameConfig.backgroundStage.addAction(Actions.sequence(Actions.alpha(0, 0.25f)));
                                            stage.addAction(Actions.sequence(Actions.alpha(0, 0.25f), Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    busy = false;
                                                    Gdx.app.exit();
                                                }
                                            })));
                                        }else{
                                            // "rate" opens the link only when a session exists,
                                            // then falls through with "no" into the same
                                            // slide-out, so the menu comes back after rating.
                                            if("rate".equals(target.getName())){
                                                GameSession g = GameConfig.game.session;
                                                if(g != null){
                                                    Gdx.net.openURI(g.getRateUrl());
                                                }
                                            }
                                            // Slides back to the off-screen x the dialog started
                                            // from, over 0.51 s. The run action then removes the
                                            // dialog, nulls it, and gives touches back to the
                                            // menu.
                                            exitDialog.addAction(Actions.sequence(
                                                Actions.moveTo(-GameConfig.worldWidth * GameConfig.unitScale, 0, 0.51f, Interpolation.swing),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Guards against a dialog that has already been
                                                        // removed and nulled by another close.
                                                        if(exitDialog != null){
                                                            exitDialog.clear();
                                                            exitDialog.remove();
                                                            exitDialog = null;
                                                        }
                                                        // childrenOnly lets the buttons receive touches
                                                        // again while the group itself is never returned as
                                                        // a hit target.
                                                        menuGroup.setTouchable(Touchable.childrenOnly);
                                                        busy = false;
                                                    }
                                                })));
                                        }
                                    }
                                })));
                        
                        }
                        
                    }
                    return false;
                }
                
            });
            
            // Slide-in over 0.51 s. Only when it ends is the overlay shown and the dialog's
            // children made touchable, so no button can be pressed mid-slide.
            exitDialog.addAction(Actions.sequence(
                                                Actions.moveTo(0, 0, 0.51f, Interpolation.swing),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        overlay.setVisible(true);
                                                        exitDialog.setTouchable(Touchable.childrenOnly);                                                        
                                                    }
                                                })));
        }
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }
    
    @Override
    public void show() {
        final GameSession g = GameConfig.game.session;
        
        if(g != null){
            // Runs before the menu is built; the menu listener makes the same call on every button
            // press.
            g.refresh(false, true);
        }
        
        UiFactory.background(
                backgroundGroup, GameConfig.assetPrefix + "bg.jpg",
                GameConfig.backgroundColor, 0, 0, GameConfig.worldWidth, GameConfig.worldHeight, 
                1, true, Touchable.disabled, assets);
        
        UiFactory.sprite(
            menuGroup, GameConfig.assetPrefix + "title.png",
            0.15f * GameConfig.worldWidth, 0.72f * GameConfig.worldHeight, 
            0.7f * GameConfig.worldWidth, 0.525f * GameConfig.worldWidth, 1, 1, true, Touchable.disabled, assets);
        
        
        // The non-sound buttons get lowercase names ("classic", "endless", "exit"), which is what
        // the listener compares against.
        Actor actor;
        String bnames[] = {"Classic", "Endless", "Sound", "Exit"};
        // Buttons stack downward from 0.58 * worldHeight in steps of 0.24 * worldWidth. For m = 3
        // the y is 0.58H - 0.72W. Each button is 0.18W tall, so neighbours have a 0.06W gap.
        for(byte m =0; m < 4; m++){
            // the sound button is named after its current state ("son" / "soff")
        actor = UiFactory.image(menuGroup, GameConfig.assetPrefix + "playbtn.png", 
                0.3f * GameConfig.worldWidth, 
                0.58f * GameConfig.worldHeight - m * (0.24f * GameConfig.worldWidth), 
                GameConfig.worldWidth * 0.4f, 
                GameConfig.worldWidth * 0.18f, 1, true, Touchable.enabled, 
                m == 2? (GameConfig.soundOff ? "soff" :"son"): bnames[m].toLowerCase(),
                assets);
        // The label container is placed 42% across and 60% up its button. It is stored as the
        // button's user object so the listener can animate and recolour it together with the
        // button.
        final Container<Label> ct = UiFactory.labelButton(
            menuGroup, bnames[m], GameConfig.labelFont, Color.WHITE, 
                             actor.getX() + actor.getWidth() * 0.42f, actor.getY() + actor.getHeight() * 0.6f, GameConfig.worldWidth * 0.05f, 
                             true, Touchable.disabled, false, 2, "");
        actor.setUserObject(ct);
        // When sound is already off, the sound button starts grey, matching its "soff" name.
        if(m == 2 && GameConfig.soundOff){
            actor.setColor(Color.DARK_GRAY);    
            ct.getActor().setColor(Color.DARK_GRAY);
        }
        }// end for.
        
        new HenAnimation(
                menuGroup, UiFactory.texture(GameConfig.assetPrefix + "hen0.png", assets), 
                0.1f,7, GameConfig.worldWidth * 0.8f, GameConfig.worldHeight * 0.835f, GameConfig.worldWidth * 0.2f, 
                GameConfig.worldWidth * 0.2f, false, false);
        
        
        
        // One listener serves every menu button. It finds the touched child with hit() and reacts
        // only to named actors. Returning false leaves the event unconsumed.
        menuGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(pointer == 0){
                    final Actor target = menuGroup.hit(x, y, true);
        
                    if(target != null && target.getName() != null){
                       // busy stays set and the menu stays disabled until the chosen branch
                       // re-enables them; the exit branch leaves that to the dialog's close.
                       busy = true;
                       menuGroup.setTouchable(Touchable.disabled);
                        if(!GameConfig.soundOff){
                            GameConfig.buttonSound.play();
                       } 
                       
                       
                        final GameSession g = GameConfig.game.session;
                        if(g != null){
                            g.refresh(false, true);
                        }
                        
                       // An actor without a user object gets a null container here, and the check
                       // below skips its label animation.
                       final Container<Label> ct = (Container<Label>)target.getUserObject();
                       if(ct != null){
                            // The label scales in step with its button, at 0.947 over 0.12 s and
                            // back over 0.12 s.
                            ct.addAction(Actions.sequence(
                                    Actions.scaleTo(0.947f, 0.947f, 0.12f),
                                    Actions.scaleTo(1, 1, 0.12f)));
                       }
                        
                       System.out.println(" touch down common group actor " + target.getName());
                       // The branch for the pressed name runs only after the 0.24 s press
                       // animation.
                       target.addAction(Actions.sequence(
                                    Actions.scaleTo(0.947f, 0.947f, 0.12f),
                                    Actions.scaleTo(1, 1, 0.12f),
                                    Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Classic sets gameMode 1 and fades the shared stage out over
                                    // 0.5 s. It switches to the level-select screen inside that
                                    // sequence, and the following 0.5 s fade-in plays on the same
                                    // stage after the switch.
                                    if("classic".equals(target.getName())){
                                        
                                        // classic mode
                                        GameConfig.gameMode = 1;
                                        
                                        stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                menuGroup.setTouchable(Touchable.enabled);
                                                busy = false;
                                                GameConfig.game.setScreen(new LevelSelectScreen(stage, assets));                                                
                                            }
                                        }), Actions.fadeIn(0.5f)));
                                        
                                    } else if("endless".equals(target.getName())){
                                    // endless mode
                                    GameConfig.gameMode = 2;
                                    // Endless sets gameMode 2 and uses the same fade, switch and
                                    // fade-in sequence, but goes straight to GameScreen.
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                menuGroup.setTouchable(Touchable.enabled);
                                                busy = false;
                                                GameConfig.game.setScreen(new GameScreen(stage, assets));                                                
                                            }}), Actions.fadeIn(0.5f)));  
                                   }else if("soff".equals(target.getName())){
                                        // The name, flag and colours flip together, so the name
                                        // always states the current state for the next press. For
                                        // example, pressing "son" sets soundOff to true, greys the
                                        // button and label, and renames the button "soff". The
                                        // click sound was already played or skipped based on the
                                        // state at the moment of the touch.
                                        target.setName("son");
                                        GameConfig.soundOff = false;
                                        target.setColor(Color.WHITE);
                                        ct.getActor().setColor(Color.WHITE);
                                        busy = false;
                                        menuGroup.setTouchable(Touchable.enabled);
                                    } else if("son".equals(target.getName())){
                                        target.setName("soff");
                                        GameConfig.soundOff = true;
                                        target.setColor(Color.DARK_GRAY);
                                        ct.getActor().setColor(Color.DARK_GRAY);
                                        busy = false;
                                        menuGroup.setTouchable(Touchable.enabled);
                                    }else if("rate".equalsIgnoreCase(target.getName())){
                                        // "rate" and "exit" are compared ignoring case. This path
                                        // reads the session without the null check used elsewhere
                                        // in the file.
                                        Gdx.net.openURI(GameConfig.game.session.getRateUrl());
                                        busy = false;    
                                        menuGroup.setTouchable(Touchable.enabled);
                                    }else if("exit".equalsIgnoreCase(target.getName())){
                                        // Leaves busy set and the menu disabled; the dialog's
                                        // close path later restores the menu with childrenOnly.
                                        showExitDialog();    
                                   }
                                }
                            })));
                    
                    }
                }
                return false;
            }
            
        });
        
        // The multiplexer forwards keys to this screen. Catching the back key keeps the
        // platform from closing the app directly.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resize(int width, int height) {
        // After the viewport takes the new size, the camera is moved to a fixed point and updated
        // so that its matrices use that position.
        stage.getViewport().update(width, height);
        // fixed camera setup for the menu layout
        stage.getCamera().position.x = 360.0f;
        stage.getCamera().position.y = 640.0f;
        stage.getCamera().update();
    }

    /**
     * Clears and removes each existing group. exitDialog keeps its reference here, unlike in the
     * slide-out paths.
     */
    public void dispose() {
        if(menuGroup != null){
            menuGroup.clear();
            menuGroup.remove();   
        }
        if(exitDialog != null){
            exitDialog.clear();
            exitDialog.remove();
        }
        if(backgroundGroup != null){
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
        
    }

    @Override
    public void render(float delta) {
        // Clears to opaque black each frame before drawing.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // color buffer bit
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The background stage acts and draws before the main stage, so the menu is drawn over it.
        if(!paused){   
            GameConfig.backgroundStage.act();
            stage.act();
        }
        GameConfig.backgroundStage.draw();
        stage.draw();
    }

    
    /**
     * With no dialog and nothing in progress, the back or escape key opens the dialog. When the
     * dialog exists and busy is set, which holds from its opening until a close finishes, it
     * slides the dialog out. Any other case, such as a menu press still animating, is ignored.
     * Returning false leaves the key unconsumed.
     */
    @Override
    public boolean keyDown(int keycode) {
        // back key (4) or escape (111)
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            if(exitDialog == null && !busy){
                busy = true;
                showExitDialog();
            }else if(busy && exitDialog != null){
                // Stops a slide-in still running; the buttons stay off while the dialog slides out.
                exitDialog.clearActions();
                exitDialog.setTouchable(Touchable.disabled);
                overlay.setVisible(false);
                // Same slide-out as the dialog's "no" button: back to the off-screen x over 0.51
                // s, then remove and null the dialog and restore touches on the menu.
                exitDialog.addAction(Actions.sequence(
                    Actions.moveTo(-GameConfig.worldWidth * GameConfig.unitScale, 0, 0.51f, Interpolation.swing),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            if(exitDialog != null){
                                exitDialog.clear();
                                exitDialog.remove();
                                exitDialog = null;
                            }
                            menuGroup.setTouchable(Touchable.childrenOnly);
                            busy = false;
                        }
                    })));
            }
        }
        return false;
    }
}
