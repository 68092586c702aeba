/*
 * A modal name-entry panel. The constructor loads its three textures and builds a box holding an
 * eight-character text field, prefilled with a generated name, and a create button. show(runnable)
 * slides the box from y 1000 to 440 and stores the callback. Pressing create stores the name in
 * Ranking.meInfo and calls hide. hide slides the box out, then a one-shot end action detaches this
 * group, resumes the exit handling paused in init, runs the callback, unloads the textures and
 * disposes the field's skin.
 */
package com.jalleno.happyCrash.gameLogic.net;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;

public class InputName extends Group {
	private Group group;
	private TextField textField;
	private TextureRegion zhucekuangRegion;
	private TextureRegion suijimingziRegion;
	private TextureRegion chuangjianRegion;
	private Runnable runnable;
	private Skin skin;

	public InputName() {
		// 加载资源
		GAssetsManager.loadTexture("loading/zhucekuang.png");
		GAssetsManager.loadTexture("loading/suijimingzi.png");
		GAssetsManager.loadTexture("loading/chuangjian.png");
		// The getTextureRegion calls below rely on these queued loads being complete.
		GAssetsManager.finishLoading();

		setSize(640, 1136);
		// 获取资源
		zhucekuangRegion = GAssetsManager
				.getTextureRegion("loading/zhucekuang.png");// 注册框
		suijimingziRegion = GAssetsManager
				.getTextureRegion("loading/suijimingzi.png");// 随机名字
		chuangjianRegion = GAssetsManager
				.getTextureRegion("loading/chuangjian.png");// 创建

		init();
	}

	private void init() {
		// Paired with Util.resumeExit in hide's end action, so the pause lasts until the panel has
		// slid out.
		Util.pauseExit();
		group = new Group();
		group.setSize(331, 218);
		group.setPosition(88, 1000);
		addActor(group);
		// 框
		TextureActor bg = new TextureActor(zhucekuangRegion);
		group.addActor(bg);
		// 姓名
		textField = new TextField(GetName.getName(), skin = textFieldSkin());
		textField.setMaxLength(8);// 限制最大长度为8
		textField.setBounds(62, 124, 154, 37);
		// 只允许字母和数字
		TextField.TextFieldFilter tff = new TextField.TextFieldFilter() {
			@Override
			public boolean acceptChar(TextField textField, char key) {
				// isLowerCase and isUpperCase accept any cased letter, not only ASCII, and isDigit
				// accepts any Unicode digit; spaces and punctuation are rejected.
				return Character.isDigit(key) || Character.isLowerCase(key)
						|| Character.isUpperCase(key);
			}
		};
		textField.setTextFieldFilter(tff);
		group.addActor(textField);
		// 创建
		TextureButton createButton = new TextureButton(chuangjianRegion);
		createButton.setPosition(106, 200);
		group.addActor(createButton);

		createButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// 判断是否为空
				String nameText = textField.getText();
				// An emptied field gets a freshly generated name, so an empty string is never
				// stored as the player's name.
				if (nameText == null || "".equals(nameText)) {
					textField.setText(GetName.getName());
				}
				GSound.playSound("button.mp3");
				Ranking.meInfo.name = textField.getText();
				textField.getOnscreenKeyboard().show(false);
				hide();
				return true;
			}
		});
	}

	public InputName show(Runnable runnable) {
		// Only stores the runnable; it runs after hide's slide-out ends. Returns this so it can be
		// chained after the constructor.
		Action move = Actions.moveTo(88, 440, 0.2f, Interpolation.linear);
		group.addAction(move);
		this.runnable = runnable;
		return this;
	}

	public void hide() {
		// The panel takes no more touches while it slides out, so the end action runs once.
		group.setTouchable(Touchable.disabled);
		Action move = Actions.moveTo(88, 1150, 0.2f, Interpolation.linear);
		Action endAction = new Action() {
			@Override
			public boolean act(float delta) {
				InputName.this.remove();
				Util.resumeExit();
				if (InputName.this.runnable != null) {
					InputName.this.runnable.run();
				}

				GAssetsManager.unloadTexture("loading/zhucekuang.png");
				GAssetsManager.unloadTexture("loading/suijimingzi.png");
				GAssetsManager.unloadTexture("loading/chuangjian.png");
				// The font is shared, so only the skin's own textures are disposed.
				skin.remove("font", BitmapFont.class);
				skin.dispose();
				return true;
			}
		};
		group.addAction(Actions.sequence(move, endAction));
	}

	public Skin textFieldSkin() {
		// Builds a skin from generated pixmaps. Each pixmap is disposed right after its Texture is
		// created, because the Texture holds the uploaded pixels.
		Skin skin = new Skin();
		// 纯色图 用于画选中区域
		Pixmap selection = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		selection.setColor(0, 0, 1, 0.8f);
		selection.fill();
		skin.add("selection", new Texture(selection));
		selection.dispose();
		// 文本框背景 透明
		Pixmap background = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		background.setColor(1, 1, 1, 0f);
		background.fill();
		skin.add("background", new Texture(background));
		background.dispose();
		// 文本框 字体样式并没有使用样式文件
		BitmapFont bitmapFont = GAssetsManager.getBitmapFont("name.fnt");
		skin.add("font", bitmapFont);

		// 纯色图 用于画光标
		Pixmap cursor = new Pixmap(2, 1, Pixmap.Format.RGBA8888);
		cursor.setColor(0, 0, 0, 1);
		cursor.fill();
		skin.add("cursor", new Texture(cursor));
		cursor.dispose();

		TextField.TextFieldStyle tfs = new TextField.TextFieldStyle();
		// A name registered as a Texture is wrapped as a region drawable, and it is stretched over
		// the selection, background and cursor areas.
		tfs.selection = skin.getDrawable("selection");
		tfs.background = skin.getDrawable("background");
		tfs.font = skin.getFont("font");
		tfs.fontColor = new Color(0.3686f, 0.0588f, 0, 1f);
		tfs.cursor = skin.getDrawable("cursor");
		// Registered as "default" because the TextField(String, Skin) constructor looks up the
		// skin's default TextFieldStyle.
		skin.add("default", tfs);

		return skin;
	}

}
