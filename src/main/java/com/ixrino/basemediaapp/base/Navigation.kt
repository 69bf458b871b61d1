/*
 * Keeps a separate back stack of fragments for each tab id, along with the tab and fragment
 * currently shown. addTab creates a stack holding one fragment and opens it. openTab switches to a
 * tab's top fragment, and addFragment and removeFragment push and pop on the current tab's stack.
 * The stack logic never empties a tab's stack, so peek on a stack is always safe. Guard methods
 * throw typed exceptions when no tab exists, no tab is selected or the last fragment would be
 * removed.
 */
package com.ixrino.basemediaapp.base

import androidx.fragment.app.Fragment
import java.util.Stack

/**
 * Used to implement tab or switch fragments architecture for activities.
 */

class Navigation() {
    //------- Variables ---------//
    private val stacks = HashMap<String, Stack<Fragment>>()

    /**
     * It stays uninitialized until the first addTab or openTab, which is why ensureTabSelected
     * checks isInitialized.
     */
    private lateinit var _currentTab: String
    public val currentTab: String
        get()  {
            ensureTabsNotEmpty()
            return _currentTab
        }

    private lateinit var _currentFragment: Fragment
    val currentFragment: Fragment
        get()  {
            ensureTabsNotEmpty()
            return _currentFragment
        }


    //--------- Methods ----------//


    private fun ensureTabSelected()  {
        // This also fails when the selected tab's stack was dropped by clear.
        if(!::_currentTab.isInitialized || !stacks.containsKey(_currentTab))  {
            throw TabNotFoundException()
        }
    }

    @Throws(TabNotFoundException::class)
    private fun ensureTabExists(tab:String)  {
        if(!stacks.containsKey(tab))  {
            throw TabNotFoundException()
        }
    }

    private fun ensureTabsNotEmpty()  {
        if(stacks.isEmpty())
            throw NoTabException()
    }

    @Throws(LastFragmentException::class)
    private fun ensureNotLastFragment(tab: String)  {
        // Keeps one fragment in every stack, so the peek after a pop always finds a fragment.
        if(stacks[tab]!!.size==1)
            throw LastFragmentException()
    }

    fun clear()  {
        ensureTabsNotEmpty()
        // Once the map is empty, the currentTab and currentFragment getters throw NoTabException,
        // even though the old references remain.
        stacks.clear()
        // reference to current tab & fragment, will not reset
    }

    @Throws(TabNotFoundException::class)
    fun getTopFragment(tab:String):Fragment  {
        ensureTabExists(tab)
        val stack = stacks[tab]!!
        return stack.peek()
    }

    @Throws(TabAlreadyAddedException::class)
    fun addTab(tabId: String, fragment:Fragment)  {
        if(stacks.containsKey(tabId))
            throw TabAlreadyAddedException()
        stacks.put(tabId, Stack<Fragment>())
        // Each stack starts with one fragment, so it is never empty.
        stacks[tabId]!!.push(fragment)
        openTab(tabId)
    }

    @Throws(LastFragmentException::class)
    fun removeFragment()  {
        ensureTabSelected()
        ensureNotLastFragment(_currentTab)
        stacks[_currentTab]!!.pop()
        _currentFragment = stacks[_currentTab]!!.peek()
    }

    fun addFragment(fragment: Fragment, replacesLast:Boolean=false)  {
        ensureTabSelected()
        if(replacesLast) {
            // The pop comes before the push, so a one-fragment stack briefly empties and then
            // holds only the new fragment.
            stacks[_currentTab]!!.pop()
        }
        stacks[_currentTab]!!.push(fragment)
        _currentFragment = fragment
    }

    @Throws(TabNotFoundException::class)
    fun openTab(tabId:String)  {
        // The lookup runs first so that an unknown tab throws before _currentTab changes.
        _currentFragment = getTopFragment(tabId)
        _currentTab = tabId
    }

    companion object



    //--------- Exceptions ----------//

    class TabNotFoundException : Exception("Please add this tab before opening it.")
    class TabAlreadyAddedException : Exception("This tab is already added. Call openFragment() on this tab now.")
    class NoTabException : Exception("There are no tabs.")
    class LastFragmentException : Exception("This is the last fragment in the stack and cannot be closed.")
}
