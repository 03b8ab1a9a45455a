/*
 * Shows a form for saving the current difficulty values as a custom preset, with a name and an
 * optional tooltip. submit passes both texts to menu.sandbox2.savePersonal along with the pending
 * conflict. If that returns an entry, the screen switches to a confirmation state that hides the
 * fields and relabels the button Overwrite; if it returns null, the sandbox screen is shown.
 * layout rebuilds the whole screen whenever that state changes, and back either cancels the
 * confirmation or leaves the screen.
 */
package menu;

import init.sprite.UI.UI;

import snake2d.SPRITE_RENDERER;
import snake2d.util.color.COLOR;
import snake2d.util.gui.clickable.CLICKABLE;
import snake2d.util.gui.renderable.RENDEROBJ;
import snake2d.util.sprite.text.StringInputSprite;

import view.menu.MenuScreen;

final class SavePresetScreen extends GUI.Shadower implements SC {

	/**
	 * The lengths match the 80-character name and 320-character tooltip limits that
	 * PersonalPresets checks.
	 */
	final StringInputSprite name = new StringInputSprite(80, UI.FONT().M);
	final StringInputSprite tooltip = new StringInputSprite(320, UI.FONT().M);
	private final Menu menu;
	/**
	 * Non-null while the player is being asked to confirm replacing this preset; it is passed back
	 * on the next submit.
	 */
	private PersonalPresets.Entry conflict;
	private String message = "";
	/**
	 * The field that receives typed text; render keeps calling listen on it every frame.
	 */
	private StringInputSprite focus;

	SavePresetScreen(Menu menu, PersonalPresets.Entry editing) {
		this.menu = menu;
		if (editing != null) {
			name.set(editing.name());
			tooltip.set(editing.tooltip());
		}
		focus = name;
		layout();
	}

	private void layout() {
		clear();
		var screen = new MenuScreen("Save custom preset", GUI.labelColor) {
			@Override
			protected void back() {
				SavePresetScreen.this.back(SavePresetScreen.this.menu);
			}
		};
		add(screen);
		int x = MenuScreen.inner.x1() + 130;
		int y = MenuScreen.inner.y1() + 105;
		if (conflict == null) {
			add(UI.FONT().H2.getText("Name"), x, y);
			add(field(name), x, y + 36);
			add(UI.FONT().H2.getText("Tooltip (optional)"), x, y + 108);
			add(field(tooltip), x, y + 144);
		}
		add(new RENDEROBJ.RenderImp(850, 100) {
			@Override
			public void render(SPRITE_RENDERER renderer, float ds) {
				UI.FONT().M.render(renderer, SavePresetScreen.this.message, body.x1(), body.y1(), body.width(), 1.0);
			}
		}, x, y + 220);
		var save = new MenuScreen.ScreenButton(conflict == null ? "Save" : "Overwrite");
		save.clickActionSet(this::submit);
		screen.addButt(save);
		var cancel = new MenuScreen.ScreenButton("Cancel");
		cancel.clickActionSet(() -> back(menu));
		screen.addButt(cancel);
	}

	private CLICKABLE field(StringInputSprite input) {
		return new CLICKABLE.ClickableAbs(850, 44) {
			@Override
			protected void clickA() {
				SavePresetScreen.this.focus = input;
				input.listen();
				input.marker = input.text().length();
			}

			@Override
			protected void render(SPRITE_RENDERER renderer, float ds, boolean active,
				boolean selected, boolean highlighted) {
				GUI.labelColor.renderFrame(renderer, body, 0, 1);
				boolean focused = SavePresetScreen.this.focus == input;
				if (focused) input.listen();
				var value = input.text().toString();
				int marker = Math.max(0, Math.min(input.marker, value.length()));
				if (focused) value = value.substring(0, marker) + "|" + value.substring(marker);
				// Scroll so the caret stays visible, then cut off what doesn't fit
				int start = 0;
				int end = value.length();
				// The extra 1 covers the "|" inserted into the focused field. start never passes
				// the marker, so the caret's left side is always shown.
				while (start < marker && UI.FONT().M.width(value.substring(start,
					marker + (focused ? 1 : 0))) > 830)
					++start;
				while (end > start && UI.FONT().M.width(value.substring(start, end)) > 830)
					--end;
				COLOR.WHITE100.bind();
				UI.FONT().M.render(renderer, value.substring(start, end), body.x1() + 8, body.y1() + 8);
				COLOR.unbind();
			}
		};
	}

	void submit() {
		try {
			conflict = menu.sandbox2.savePersonal(name.text().toString(), tooltip.text().toString(), conflict);
			if (conflict == null) menu.switchScreen(menu.sandbox2);
			else {
				message = "Replace " + conflict.name() + " with this name, tooltip and all current difficulty values?";
				layout();
			}
		} catch (Exception e) {
			// The form stays as it was, so the player can edit and retry. The message is drawn
			// every frame, so no relayout is needed.
			message = "Could not save preset. " + e.getMessage();
		}
	}

	@Override
	public boolean back(Menu menu) {
		if (conflict == null) menu.switchScreen(menu.sandbox2);
		else {
			// Pressing back during confirmation returns to the editing form with the typed text
			// kept, instead of leaving the screen.
			conflict = null;
			message = "";
			layout();
		}
		return true;
	}
}
