/*
 * Stores the app's help and instruction text as two static strings. Each string is one long block
 * joined from literals, split into sections by blank lines, and each section starts with a short
 * title line ending in a colon.
 */
package com.nortara.azz.idziotipedia;

/**
 * The class has no behaviour. Both fields are static, package-private and not final, so any class
 * in this package can read them as Desc.homeDesc or Desc.oldHomeDesc and can also replace them
 * while the app runs.
 */
public class Desc {
    /**
     * Help text covering the app itself, the bottom bar's three screens ('Topic Page', 'Browse
     * Topics', 'Info'), and creating, editing and deleting topics. It also covers changing a
     * topic's picture, searching, the five menu options, how public and protected wikis use the
     * password, and the home topic. It starts with a single newline and ends with two, so a view
     * showing it gets an empty line above and below the text.
     */
    static String homeDesc = "\nHi, this section contains all the information needed for new users who wish to learn how to use our app.\n\nAbout our app:\n" +
            "My Wiki is an application which lets users create their own wikis about every subjects they desire, and browse the wikis of other users. " +
            "Users can add new topics to their wikis, edit topics, or delete them. " +
            "The wikis are saved online, which means that if a user uninstalls the app, none of the wikis they created will be affected.\n" +
            "\n" +
            "NOTICE: Although we enable every user write whatever they want in their wikis without censoring, we still delete spam wikis or wikis with very little content.\n" +
            "\n" +
            "About us: We are Noa Carter and Ben Ellis, two teenagers from Israel. " +
            "We aren't very experienced in app developing, and this is simply one of our hobbies. " +
            "By now we have developed only two apps, but we intend to develop more in the future. " +
            "We try to update our apps and maintain them, but this is not always possible since we're still in highschool.\n" +
        "\n" +
            "So you've entered a wiki, whats next?\n"+
            "\n"+
            "Bottom navigation options:\n"+
        "At the bottom of the app there is a bar with three options: 'Topic Page' - here you can view the topics in the wiki you're in, " +
            "'Browse Topics' - here you can view a list of all the topics in the wiki and search topics,  'Info' - here you can view the information " +
            "and instructions about this app.\n"+
            "\n" +
        "Creating a topic:\n" +
            "In order to create a topic in your wiki, navigate to the 'Browse Topics' screen and press the '+' button." +
            "Then, you will enter the editing screen were you can choose your new topic's name, attributes, description and picture. " +
            "In order to choose a topic's picture, press on the picture in the editing screen. Then, you will see a dialog with various options.\n" +
            "\n" +
        "Editing a topic:\n" +
            "In order to create a topic in your wiki, navigate to the 'Topic Page' screen and press the button with the pencil icon." +
            "Then, you will enter the editing screen were you can change your topic's name, attributes, description and picture. " +
            "In order to change a topic's picture, press on the picture in the editing screen. Then, you will see a dialog with various options.\n" +
            "\n" +
        "Adding/Changing a topic's picture:\n" +
            "The 'No Image Available' picture the default picture of all topics. To change the picture," +
            "press on it and then a dialog will appear, which views all the actions available to change the picture.\n" +
            "\n" +
        "Deleting a topic:\n" +
            "When editing a topic, you can delete it by pressing the garbage can icon on the app tool bar.\n" +
            "\n" +
        "Searching topics:\n" +
            "In order to search topics in your wiki, navigate to the 'Browse Topics' screen. There you will be able to "+
            "scroll through all the topics in the current wiki. To search specific topics press the search icon on the app tool bar.\n" +
            "\n" +
        "Wiki options:\n" +
            "In the app menu there are five options: 'Leave Wiki' - the app returns to the start screen, " +
            "'Change Wiki Name' and 'Change Wiki Password' - changes the wiki's name and password, 'Change Wiki Type' - changes the wiki's type from public to protected or from protected to public(explained below), " +
            "'Delete Wiki' - deletes the current wiki.\n" +
            "\n" +
        "Wiki password and type:\n" +
            "Every wiki has a password. A public wiki allows any user to add, edit or delete a topic in it without a password, but the wiki options still require it." +
            " A protected wiki requires a password for any modification that is done to it. In addition, in this type of wiki, after you enter the password once, you won't need to enter it again(except for the wiki options), until you restart the app.\n" +
            "\n" +
        "The home topic:\n" +
            "The home topic is the default topic of every wiki. Its name is always the name of the wiki it is in, and it cannot be deleted. " +
            "The purpose of the home topic is to describe the wiki itself, it is the main topic of the wiki. you can go to the home topic by" +
            " pressing the home icon on the app tool bar, when in the 'Topic Page' screen.\n" +
            "\n" +
        "If there is a problem, you can contact us at support@mywiki.example.\n"+
        "\n" +
        "Hope you enjoy our app,\n" +
        "The My Wiki Team\n" +
        "\n";
    /**
     * Alternative help text describing a different set of controls: separate add and edit buttons,
     * a home button, deleting a topic from a menu next to search, and wiki types called 'editable'
     * and 'not editable' instead of public and protected. It says that renaming the home topic
     * renames the wiki, and that the info and delete-wiki options are reached only from the home
     * topic. Unlike homeDesc, it starts straight with text and ends with two newlines.
     */
    static String oldHomeDesc = "Hi There, in this application you can create your own wikipedia about everything you want.\n" +
            "After you enter your wiki, you can create new topics, edit them and delete them. The wikis are saved online, which means that if you uninstall the app, your wikis won't be affected.\n" +
            "\n" +
            "!!!WARNING, EVERY SPAM WIKI WILL BE DELETED!!!\n" +
            "\n" +
            "Adding a topic:\n" +
            "To add a topic, press on the add topic button. then you can type a name, two attributes, description and add a picture.\n" +
            "\n" +
            "Editing a topic:\n" +
            "To edit a topic, press on the edit topic button. it is the same as adding a topic.\n" +
            "\n" +
            "Adding/Changing a picture:\n" +
            "The My Wiki icon is the default picture of all topics. to change the picture," +
            "press on the picture and then a dialog will appear, which views all the actions you can do to change the picture.\n" +
            "\n" +
            "Deleting a topic:\n" +
            "To delete a topic press on the menu button next to the search button and choose the delete topic option.\n" +
            "\n" +
            "Changing wiki type:\n" +
            "You can change your wiki's type at any time from editable to not editable or from not editable to editable.\n" +
            "\n" +
            "Changing the password and passwords in general:\n" +
            "To change the password choose the change password option in the menu. Every wiki has a password. An editable wiki allows any user to add, edit or delete a topic in it without a password, but the change password and change wiki type options still require a password." +
            " A non-editable wiki doesn't allow any user who doesn't know the password to do any modification to it at all. In addition, in a non-editable wiki, after you enter the password once, you won't need to enter it again(except in the change password and change wiki type options), until you restart the app.\n" +
            "\n" +
            "The home topic & Changing wiki's name:\n" +
            "Every time you create a new wiki, a single topic is always created at the beginning, This is the home topic. It cannot be deleted, it is called by the name of the wiki and it's purpose is to describe it. If you change the home topic's name, the wiki's name will be changed as well.\n" +
            "\n" +
            "Going to the home topic:\n" +
            "You can always go to the home topic by pressing the home button.\n" +
            "\n" +
            "Info button: You can view the Info & Instructions only when you go to the home topic.\n" +
            "\n" +
            "Deleting the wiki: You can delete the wiki only from the home topic, to delete the wiki choose the delete wiki option in the menu.\n" +
            "\n" +
            "Hope you enjoy our app,\n" +
            "The My Wiki Team\n" +
            "\n";
}
